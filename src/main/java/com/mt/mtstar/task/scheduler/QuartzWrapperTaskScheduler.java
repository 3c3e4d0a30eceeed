/*
 * Turns task descriptions (TaskHeader) into Quartz jobs and triggers, and works out when a task
 * runs next. schedule picks the Quartz Scheduler and Job class registered for the header's task
 * type. For DELETE and UPDATE it removes the old job. For ADD and UPDATE it stores a new job whose
 * data map holds the header and its repeat settings. For RUN_AT_ONCE it fires an existing job
 * once. createTrigger builds the primary triggers from trigger type and exec mode, mostly from
 * cron strings assembled with CRON_TEMPLATE. createSecondaryTrigger builds a today-only intraday
 * repeat trigger from that job data map, and computeTaskNextExecTime combines primary and
 * secondary triggers to report the next run.
 */
package com.mt.mtstar.task.scheduler;

import com.mt.mtstar.common.constant.TaskAction;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskTriggerMonthDateType;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.task.filewatcher.FileWatcherManager;
import com.mt.mtstar.task.filewatcher.NoopFileWatcherManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.quartz.CalendarIntervalScheduleBuilder;
import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.DailyTimeIntervalScheduleBuilder;
import org.quartz.DailyTimeIntervalTrigger;
import org.quartz.DateBuilder;
import org.quartz.DateBuilder.IntervalUnit;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TimeOfDay;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.matchers.KeyMatcher;
import org.quartz.spi.MutableTrigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Both maps must be set through the setters before schedule is called; they are keyed by task
 * type, the same string used as the Quartz job group and trigger group.
 */
public class QuartzWrapperTaskScheduler implements TaskScheduler {

	private static final Logger logger = LoggerFactory
			.getLogger(QuartzWrapperTaskScheduler.class);

	public static final String MAP_KEY_TASK_ID = "taskId";
	public static final String MAP_KEY_IS_TASK_EXEC = "isTaskExec";
	public static final String MAP_KEY_TASK_VERSION = "taskVersion";
	private static final String MAP_KEY_IS_RESUME = "isResume";
	/**
	 * These two keys are not put into the job's own map but into the one-off map passed to
	 * triggerJob for a run-at-once request.
	 */
	private static final String MAP_KEY_IS_TRIGGERED_BY_RUN_AT_ONCE = "isTriggeredByRunAtOnce";
	private static final String MAP_KEY_TASK_CREATOR = "creator";

	// for repeated task
	public static final String MAP_KEY_TRIGGER_REPEATED_START = "triggerRepeatedStart";
	/**
	 * The four repeat keys are written only when the header needs a secondary trigger and are read
	 * back by createSecondaryTrigger; a null unit is stored as an empty string, which
	 * createSecondaryTrigger treats as MINUTE.
	 */
	public static final String MAP_KEY_TRIGGER_REPEATED_END = "triggerRepeatedEnd";
	public static final String MAP_KEY_TRIGGER_REPEATED_INTERVAL = "triggerRepeatedInterval";
	public static final String MAP_KEY_TRIGGER_INTERVAL_UNIT = "triggerIntervalUnit";
	// the value is TaskHeader object
	public static final String MAP_KEY_TASK_HEADER = "taskHeader";

	// for secondary trigger in repeated task
	public static final String TRIGGER_MAP_KEY_IS_SECONDARY_TRIGGER = "isSencondaryTrigger";
	/**
	 * These two keys go into trigger data maps, not the job map: one marks the today-only
	 * secondary trigger, the other marks which primary trigger represents the task when computing
	 * the next execution time.
	 */
	public static final String TRIGGER_MAP_KEY_IS_FOR_NEXT_EXEC_TIME = "isForNextExecTime";

	// CRON expression: "ss mm hh dd MM dw yy"
	private static final String CRON_TEMPLATE = "%7$s %6$s %5$s %4$s %3$s %2$s %1$s";

	/**
	 * Scheduler per task type; a type with no entry makes schedule return false before anything is
	 * changed.
	 */
	private Map<String, Scheduler> schedulerMap;
	/**
	 * Job class per task type; consulted only for ADD and UPDATE, after the old job has already
	 * been deleted on UPDATE.
	 */
	private Map<String, Class<? extends Job>> jobClassMap;

	/**
	 * Starts as a no-op manager; only file-change tasks reach it, to remove a watcher on DELETE or
	 * UPDATE and to create one, with this scheduler passed in, on ADD or UPDATE.
	 */
	protected FileWatcherManager fileWatcherManager = new NoopFileWatcherManager();

	/**
	 * Synchronized so the delete-then-add steps for one header never interleave with another call
	 * on this instance. Returns true when every step ran; any exception is logged and turned into
	 * false, and steps already done, such as a deleted or stored job, are not rolled back. An
	 * action other than ADD, UPDATE, DELETE or RUN_AT_ONCE changes nothing and still returns true.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public synchronized boolean schedule(TaskHeader taskHeader) {
		try {
			if (taskHeader == null) {
				logger.error("TaskHeader is null. Scheduling is terminated.");
				return false;
			}

			// Both values are required because they form the Quartz JobKey: the id is the name and
			// the task type is the group.
			if (StringUtils.isEmpty(taskHeader.getId())
					|| StringUtils.isEmpty(taskHeader.getTaskType())) {
				logger.error("Neither id nor taskType can be empty : "
						+ taskHeader);
				return false;
			}

			Scheduler scheduler = schedulerMap.get(taskHeader.getTaskType());
			if (scheduler == null) {
				logger.warn("No matched scheduler found with task type : "
						+ taskHeader.getTaskType());
				return false;
			}

			boolean isOnFileChange = taskHeader.getTriggerType() == TaskTriggerTypeEnum.FILE_CHANGE
					.value().intValue();

			// UPDATE is handled as a delete followed by the ADD branch below, so an updated task
			// gets a fresh job and freshly generated trigger keys; in Quartz, deleting a job also
			// unschedules its triggers.
			if (taskHeader.getAction() == TaskAction.DELETE
					|| taskHeader.getAction() == TaskAction.UPDATE) {
				if (isOnFileChange) {
					// remove the existing file changed trigger
					fileWatcherManager.removeFileWatcher(taskHeader.getId());
				}
				JobKey jobKey = JobKey.jobKey(taskHeader.getId(),
						taskHeader.getTaskType());
				// The boolean returned by deleteJob is ignored, so deleting a key that does not
				// exist is not treated as an error.
				scheduler.deleteJob(jobKey);
			}

			if (taskHeader.getAction() == TaskAction.ADD
					|| taskHeader.getAction() == TaskAction.UPDATE) {

				Class<? extends Job> jobClass = jobClassMap.get(taskHeader
						.getTaskType());
				if (jobClass == null) {
					logger.error("Job class not found. Unsupported task type : "
							+ taskHeader.getTaskType());
					return false;
				}

				// An empty list means the header lacks a field its trigger type and exec mode
				// need, or every cron string failed validation; nothing has been stored yet at
				// this point.
				List<Trigger> triggerList = createTrigger(taskHeader);
				if (triggerList.isEmpty()) {
					logger.error("Failed to build trigger with task header : "
							+ taskHeader);
					return false;
				}

				JobDataMap jobDataMap = new JobDataMap();
				// The job data uses getTaskId while the job key uses getId; these are two separate
				// getters.
				jobDataMap.put(MAP_KEY_TASK_ID, taskHeader.getTaskId());
				jobDataMap.put(MAP_KEY_IS_TASK_EXEC, taskHeader.isTaskExec());
				jobDataMap.put(MAP_KEY_IS_RESUME, taskHeader.isResume());
				jobDataMap.put(MAP_KEY_TASK_HEADER, taskHeader);
				if (taskHeader.getTaskVersion() != null) {
					jobDataMap.put(MAP_KEY_TASK_VERSION,
							taskHeader.getTaskVersion());
				}

				// The repeat window and interval are copied into the job data map so that the
				// secondary trigger can later be rebuilt from the map alone.
				boolean needSecondaryTrigger = taskHeader
						.needSecondaryTrigger();
				if (needSecondaryTrigger) {
					// these data will be used in building secondary trigger
					jobDataMap.put(MAP_KEY_TRIGGER_REPEATED_START, taskHeader
							.getTriggerRepeatedStart());
					jobDataMap.put(MAP_KEY_TRIGGER_REPEATED_END, taskHeader
							.getTriggerRepeatedEnd());
					jobDataMap.put(MAP_KEY_TRIGGER_REPEATED_INTERVAL,
							taskHeader.getTriggerRepeatedInterval());
					String intervalUnit = taskHeader.getTriggerIntervalUnit() == null ? ""
							: taskHeader.getTriggerIntervalUnit();
					jobDataMap.put(MAP_KEY_TRIGGER_INTERVAL_UNIT, intervalUnit);
				}

				// build job and add job
				JobDetail jobDetail = JobBuilder.newJob(jobClass)
						.withIdentity(taskHeader.getId(),
								taskHeader.getTaskType()).setJobData(jobDataMap)
						.storeDurably(isOnFileChange).build();
				// not durable unless file-watched, so allow storing it before
				// its triggers are scheduled
				scheduler.addJob(jobDetail, false, !isOnFileChange);
				// The watcher is created only after addJob, so the durable job already exists when
				// the watcher is set up.
				if (isOnFileChange) {
					// add new trigger of file changed
					fileWatcherManager.createFileWatcher(taskHeader, this);
				}

				// Each primary trigger gets its own PrimaryTriggerListener matched by exact
				// trigger key, and the listener is registered before scheduleJob so it is in place
				// for the trigger's first fire.
				for (Trigger trigger : triggerList) {
					// build listener and schedule trigger
					if (needSecondaryTrigger) {
						// add primary trigger listener
						PrimaryTriggerListener triggerListener = new PrimaryTriggerListener(
								trigger.getKey().getName());
						scheduler
								.getListenerManager()
								.addTriggerListener(triggerListener,
										KeyMatcher.keyEquals(trigger.getKey()));
					}
					// scheduleJob(trigger) relies on the job key set in createTrigger through
					// forJob, which names the job stored above.
					scheduler.scheduleJob(trigger);
				}

			} else if (taskHeader.getAction() == TaskAction.RUN_AT_ONCE) {
				JobKey jobKey = JobKey.jobKey(taskHeader.getId(),
						taskHeader.getTaskType());

				// Run-at-once requires the job to already exist; the header's id and type only
				// locate it, and no job settings or triggers are taken from the header.
				if (scheduler.checkExists(jobKey)) {

					// This map is attached to the one-off trigger only, so the stored job data
					// stays unchanged while the run can see that it was manual and who requested
					// it.
					JobDataMap triggerAtOnceMap = new JobDataMap();
					triggerAtOnceMap
							.put(MAP_KEY_IS_TRIGGERED_BY_RUN_AT_ONCE, true);
					triggerAtOnceMap.put(MAP_KEY_TASK_CREATOR, taskHeader
							.getCreator());
					scheduler.triggerJob(jobKey, triggerAtOnceMap);
				} else {
					logger.warn("Fail to run task at once : " + taskHeader);
					return false;
				}
			}

		} catch (Exception e) {
			logger.error("Exception while scheduling task : " + taskHeader, e);
			return false;
		}

		return true;
	}

	/*
	 * Generate trigger according to task header. However, the secondary trigger
	 * of primary trigger in repeated task is not included.
	 */
	public static List<Trigger> createTrigger(TaskHeader th) {
		// A missing required field returns this list empty rather than null.
		List<Trigger> list = new ArrayList<Trigger>();
		if (th == null) {
			return list;
		}

		int triggerType = th.getTriggerType(); // once, daily, weekly, monthly,
												// on file change
		int execMode = th.getTriggerExecMode(); // for once, daily, weekly,
												// monthly: immediate,
												// scheduled, repeated
		Integer triggerPriority = th.getTriggerPriority();
		// A missing priority falls back to Quartz's default trigger priority, 5.
		if (triggerPriority == null) {
			triggerPriority = Trigger.DEFAULT_PRIORITY;
		}

		// more than one primary trigger may be created for MONTHLY; only the
		// first one is marked for computing the next execution time
		boolean isForNextExecTime = true;
		// This single builder is shared by all branches, and each branch adds its own schedule and
		// start. The MONTHLY loops reuse it with a new random name for each trigger, so later
		// triggers inherit everything set on it, including the initial true flag in its job data.
		TriggerBuilder<Trigger> builder = TriggerBuilder
				.newTrigger()
				.withIdentity(UUID.randomUUID().toString(), th.getTaskType())
				.withPriority(triggerPriority)
				.usingJobData(TRIGGER_MAP_KEY_IS_FOR_NEXT_EXEC_TIME,
						isForNextExecTime).forJob(th.getId(), th.getTaskType());

		GregorianCalendar current = new GregorianCalendar();
		current.setTime(new Date());
		// Upper bound for the year field of the one-time cron, one hundred years after the current
		// year; a fixed datetime further out is clamped to it.
		int maxYear = current.get(Calendar.YEAR) + 100;

		// APPOINTED needs a fixed datetime for every trigger type, so it is checked before
		// branching.
		if (execMode == TaskExecModeEnum.APPOINTED.value()
				&& th.getTriggerFixedDatetime() == null) {
			return list;
		}

		// File-change tasks return here, before the repeat-field check below.
		if (triggerType == TaskTriggerTypeEnum.FILE_CHANGE.value()) {
			// a dummy trigger to start a job
			builder.usingJobData(TRIGGER_MAP_KEY_IS_FOR_NEXT_EXEC_TIME, false);
			GregorianCalendar now = new GregorianCalendar();
			now.setTime(new Date());
			// change to start in 10 seconds after now
			now.add(Calendar.SECOND, 10);
			// No schedule is set, so the builder produces a trigger that fires once.
			Trigger trigger = builder.startAt(now.getTime()).build();
			list.add(trigger);
			return list;
		}

		// Repeated mode needs all three repeat fields for every non-file-change type, even in
		// branches that never read them, such as MONTHLY and DAILY with more than one day.
		if (execMode == TaskExecModeEnum.REPEATED.value()
				&& (th.getTriggerRepeatedStart() == null
						|| th.getTriggerRepeatedEnd() == null || th
						.getTriggerRepeatedInterval() == null)) {
			// invalid repeat setting of job
			return list;
		}

		if (triggerType == TaskTriggerTypeEnum.ONCE.value()) {
			// An immediate one-time task fires as soon as it is scheduled; any other mode for
			// ONCE, REPEATED included, yields no trigger.
			if (execMode == TaskExecModeEnum.IMMEDIATE.value()) {
				Trigger trigger = builder.startNow().build();
				list.add(trigger);
			} else if (execMode == TaskExecModeEnum.APPOINTED.value()) {
				if (th.getTriggerStart() == null)
					return list;
				builder.startAt(th.getTriggerStart());

				GregorianCalendar appointed = new GregorianCalendar();
				appointed.setTime(th.getTriggerFixedDatetime());

				// CRON_TEMPLATE reverses its arguments: argument 1 is the year and argument 7 the
				// second. The call therefore lists year, day of week, month, day of month, hour,
				// minute, second, and the result reads second, minute, hour, day-of-month, month,
				// day-of-week, year. Calendar.MONTH is zero-based, hence the +1. A fixed time of
				// 14:05:09 on day 15 of March in year Y gives '9 5 14 15 3 ? Y'.
				String cron = String.format(CRON_TEMPLATE,
						appointed.get(Calendar.YEAR) > maxYear ? maxYear
								: appointed.get(Calendar.YEAR), "?",
						appointed.get(Calendar.MONTH) + 1,
						appointed.get(Calendar.DAY_OF_MONTH),
						appointed.get(Calendar.HOUR_OF_DAY),
						appointed.get(Calendar.MINUTE),
						appointed.get(Calendar.SECOND));

				// no trigger is created if an invalid CRON expression appears
				if (isValidCronExpression(cron, th.getTriggerStart())) {
					Trigger trigger = builder.withSchedule(
							CronScheduleBuilder.cronSchedule(cron)
									.withMisfireHandlingInstructionDoNothing())
							.build();
					list.add(trigger);
				} else {
					// Reached when the string is malformed or when this single-year expression has
					// no fire time after triggerStart, for example when the fixed time is earlier
					// than triggerStart.
					logger.warn("Ignored invalid cron expression:" + cron);
				}
			}
		} else {
			// a valid start time for daily, weekly, and monthly task
			if (th.getTriggerStart() == null) {
				return list;
			}
			// Daily, weekly and monthly triggers never fire before triggerStart, and they stop at
			// triggerEnd when one is given.
			builder.startAt(th.getTriggerStart());

			if (th.getTriggerEnd() != null) {
				builder.endAt(th.getTriggerEnd());
			}

			if (triggerType == TaskTriggerTypeEnum.DAILY.value()) {
				Integer everyDays = th.getTriggerEveryDays();
				if (everyDays == null) {
					return list;
				}

				if (execMode == TaskExecModeEnum.APPOINTED.value()) {
					// start trigger at a appointed number of days start time
					// plus the appointed time in a day
					GregorianCalendar appointed = new GregorianCalendar();
					// time
					appointed.setTime(th.getTriggerFixedDatetime());
					// date
					GregorianCalendar start = new GregorianCalendar();
					start.setTime(th.getTriggerStart());

					// Only year, month and day are replaced, so the fixed datetime keeps its hour,
					// minute and second. For example, a start at 00:00 on some day and a fixed
					// time of 14:30 give a first fire at 14:30 on the start day, then one every
					// everyDays calendar days.
					appointed.set(start.get(Calendar.YEAR),
							start.get(Calendar.MONTH),
							start.get(Calendar.DAY_OF_MONTH));

					// if no end time, trigger will be triggered repeatedly for
					// the appointed time
					Trigger trigger = builder
							.withSchedule(
									CalendarIntervalScheduleBuilder
											.calendarIntervalSchedule()
											.withIntervalInDays(everyDays)
											.withMisfireHandlingInstructionDoNothing())
							.startAt(appointed.getTime()).build();
					list.add(trigger);
				} else if (execMode == TaskExecModeEnum.REPEATED.value()) {
					// With everyDays equal to 1 the repeat window applies to every day. With more
					// than 1 the trigger fires once every everyDays days from triggerStart, and
					// zero or a negative value gives no trigger.
					if (everyDays == 1) {
						// repeat at certain intervals every day
						TimeOfDay startTime = TimeOfDay
								.hourAndMinuteAndSecondFromDate(th
										.getTriggerRepeatedStart());
						// TimeOfDay keeps only the hour, minute and second of these dates; their
						// day part is ignored.
						TimeOfDay endTime = TimeOfDay
								.hourAndMinuteAndSecondFromDate(th
										.getTriggerRepeatedEnd());

						int repeatInterval = th.getTriggerRepeatedInterval();
						if (repeatInterval <= 0) {
							// 0 causes error in building daily trigger
							return list;
						}

						// IntervalUnit.valueOf needs an exact enum constant name such as MINUTE or
						// HOUR; any other non-empty string throws IllegalArgumentException.
						IntervalUnit unit = IntervalUnit.MINUTE;
						if (!StringUtils.isEmpty(th.getTriggerIntervalUnit())) {
							unit = IntervalUnit
									.valueOf(th.getTriggerIntervalUnit());
						}

						Trigger trigger = builder
								.withSchedule(
										DailyTimeIntervalScheduleBuilder
												.dailyTimeIntervalSchedule()
												.onEveryDay()
												.startingDailyAt(startTime)
												.endingDailyAt(endTime)
												.withInterval(repeatInterval,
														unit)
												.withMisfireHandlingInstructionDoNothing())
								.build();
						list.add(trigger);
					} else if (everyDays > 1) {
						// Fire-and-proceed makes a missed day fire once on recovery, unlike the
						// do-nothing misfire policy used by the other triggers here.
						Trigger trigger = builder
								.withSchedule(
										CalendarIntervalScheduleBuilder
												.calendarIntervalSchedule()
												.withIntervalInDays(everyDays)
												.withMisfireHandlingInstructionFireAndProceed())
								.build();
						list.add(trigger);
					}
				}
			} else if (triggerType == TaskTriggerTypeEnum.WEEKLY.value()) {
				String daysOfWeek = th.getTriggerDaysOfWeek();
				if (StringUtils.isEmpty(daysOfWeek)) {
					return list;
				}

				if (execMode == TaskExecModeEnum.APPOINTED.value()) {

					GregorianCalendar appointed = new GregorianCalendar();
					appointed.setTime(th.getTriggerFixedDatetime());

					// Produces 'second minute hour ? * days *', so 'MON,WED' at 08:30:00 gives '0
					// 30 8 ? * MON,WED *'; the year is left open.
					String cron = String.format(CRON_TEMPLATE, "*", daysOfWeek,
							"*", "?", appointed.get(Calendar.HOUR_OF_DAY),
							appointed.get(Calendar.MINUTE),
							appointed.get(Calendar.SECOND));

					// no trigger is created if an invalid CRON expression
					// appears
					if (isValidCronExpression(cron, th.getTriggerStart())) {
						Trigger trigger = builder.withSchedule(
								CronScheduleBuilder.cronSchedule(cron)
										.withMisfireHandlingInstructionDoNothing())
								.build();
						list.add(trigger);
					} else {
						logger.warn("Ignored invalid cron expression:" + cron);
					}
				} else if (execMode == TaskExecModeEnum.REPEATED.value()) {
					TimeOfDay startTime = TimeOfDay
							.hourAndMinuteAndSecondFromDate(th
									.getTriggerRepeatedStart());
					TimeOfDay endTime = TimeOfDay
							.hourAndMinuteAndSecondFromDate(th
									.getTriggerRepeatedEnd());

					int repeatInterval = th.getTriggerRepeatedInterval();
					if (repeatInterval <= 0) {
						// 0 causes error in building daily trigger
						return list;
					}

					IntervalUnit unit = IntervalUnit.MINUTE;
					if (!StringUtils.isEmpty(th.getTriggerIntervalUnit())) {
						unit = IntervalUnit.valueOf(th.getTriggerIntervalUnit());
					}

					// The repeated weekly schedule takes its days from th.daysOfWeek() rather than
					// from the daysOfWeek string; an empty set yields no trigger.
					Set<Integer> sets = th.daysOfWeek();
					if (sets.isEmpty()) {
						return list;
					}

					Trigger trigger = builder
							.withSchedule(
									DailyTimeIntervalScheduleBuilder
											.dailyTimeIntervalSchedule()
											.onDaysOfTheWeek(sets)
											.startingDailyAt(startTime)
											.endingDailyAt(endTime)
											.withInterval(repeatInterval, unit)
											.withMisfireHandlingInstructionDoNothing())
							.build();
					list.add(trigger);
				}
			} else if (triggerType == TaskTriggerTypeEnum.MONTHLY.value()) {
				String months = th.getTriggerMonths();
				if (StringUtils.isEmpty(months)) {
					return list;
				}

				Integer monthDateType = th.getTriggerMonthsDateType();
				if (monthDateType == null) {
					return list;
				}

				// if date type is not actual date,
				// it has to set days of week and weekdays index of month
				if (monthDateType != TaskTriggerMonthDateType.DAY_OF_MONTH) {
					String weekdaysIndexOfMonth = th
							.getTriggerWeekdaysIndexOfMonth();
					if (StringUtils.isEmpty(weekdaysIndexOfMonth)) {
						return list;
					}
					String weekdaysOfMonth = th.getTriggerWeekdaysOfMonth();
					if (StringUtils.isEmpty(weekdaysOfMonth)) {
						return list;
					}

					String[] weekdaysIndexArray = StringUtils
							.commaDelimitedListToStringArray(weekdaysIndexOfMonth);
					String[] weekdaysArray = StringUtils
							.commaDelimitedListToStringArray(weekdaysOfMonth);

					// Every index is paired with every weekday. Indexes '1,L' and weekdays
					// 'MON,FRI' give MON#1, FRI#1, MONL and FRIL, and each becomes its own cron
					// trigger.
					List<String> weekdayList = new ArrayList<String>();
					for (String index : weekdaysIndexArray) {
						for (String weekday : weekdaysArray) {
							if (index.equals("L")) {
								weekdayList.add(weekday + index);
							} else {
								weekdayList.add(weekday + "#" + index);
							}
						}
					}

					if (execMode == TaskExecModeEnum.APPOINTED.value()) {
						GregorianCalendar appointed = new GregorianCalendar();
						appointed.setTime(th.getTriggerFixedDatetime());

						for (String weekday : weekdayList) {
							// Each string reads 'second minute hour ? months weekday *', so months
							// '1,7', weekday MON#1 and 09:00:00 give '0 0 9 ? 1,7 MON#1 *'.
							String cron = String.format(CRON_TEMPLATE, "*",
									weekday, months, "?",
									appointed.get(Calendar.HOUR_OF_DAY),
									appointed.get(Calendar.MINUTE),
									appointed.get(Calendar.SECOND));

							// no trigger is created if an invalid CRON
							// expression appears
							if (isValidCronExpression(cron, th.getTriggerStart())) {
								// A fresh random name is set on each pass because the shared
								// builder would otherwise repeat the previous trigger's key.
								Trigger trigger = builder
										.withIdentity(
												UUID.randomUUID().toString(),
												th.getTaskType())
										.withSchedule(
												CronScheduleBuilder
														.cronSchedule(cron)
														.withMisfireHandlingInstructionDoNothing())
										.build();
								// The first accepted trigger keeps the builder's true flag. Each
								// later one has its whole data map replaced by one holding only
								// false, so only the first accepted trigger is marked for the next
								// execution time.
								if (!isForNextExecTime) {
									JobDataMap triggerDataMap = new JobDataMap();
									triggerDataMap
											.put(TRIGGER_MAP_KEY_IS_FOR_NEXT_EXEC_TIME,
													isForNextExecTime);
									((MutableTrigger) trigger)
											.setJobDataMap(triggerDataMap);
								}
								list.add(trigger);
								// The flag is cleared only after a trigger is accepted, so a
								// rejected cron string leaves it for the next accepted trigger.
								isForNextExecTime = false;
							} else {
								logger.warn("Ignored invalid cron expression:"
										+ cron);
							}
						}
						return list;
					} else if (execMode == TaskExecModeEnum.REPEATED.value()) {
						for (String weekday : weekdayList) {
							// Repeated monthly triggers fire at midnight, 00:00:00, on the chosen
							// weekdays.
							String cron = String.format(CRON_TEMPLATE, "*",
									weekday, months, "?", "0", "0", "0");

							// no trigger is created if an invalid CRON
							// expression appears
							if (isValidCronExpression(cron, th.getTriggerStart())) {
								Trigger trigger = builder
										.withIdentity(
												UUID.randomUUID().toString(),
												th.getTaskType())
										.withSchedule(
												CronScheduleBuilder
														.cronSchedule(cron)
														.withMisfireHandlingInstructionFireAndProceed())
										.build();
								if (!isForNextExecTime) {
									JobDataMap triggerDataMap = new JobDataMap();
									triggerDataMap
											.put(TRIGGER_MAP_KEY_IS_FOR_NEXT_EXEC_TIME,
													isForNextExecTime);
									((MutableTrigger) trigger)
											.setJobDataMap(triggerDataMap);
								}
								list.add(trigger);
								isForNextExecTime = false;
							} else {
								logger.warn("Ignored invalid cron expression:"
										+ cron);
							}
						}
						return list;
					}
				} else {
					// date type: actual date
					String daysOfMonth = th.getTriggerDaysOfMonth();
					if (StringUtils.isEmpty(daysOfMonth)) {
						return list;
					}

					// A ',L' is split off into its own trigger: '1,15,L' becomes '1,15' and 'L'. A
					// lone 'L', or an L not preceded by a comma, stays in the single string.
					List<String> daysList = new ArrayList<String>();
					if (daysOfMonth.contains(",L")) {
						daysOfMonth = daysOfMonth.replace(",L", "");
						daysList.add(daysOfMonth);
						daysList.add("L");
					} else {
						daysList.add(daysOfMonth);
					}

					if (execMode == TaskExecModeEnum.APPOINTED.value()) {

						GregorianCalendar appointed = new GregorianCalendar();
						appointed.setTime(th.getTriggerFixedDatetime());

						for (String day : daysList) {
							// Day-of-month form is 'second minute hour days months ? *', so days
							// '1,15' in months '*' at 06:00:00 give '0 0 6 1,15 * ? *'.
							String cron = String.format(CRON_TEMPLATE, "*", "?",
									months, day, appointed
											.get(Calendar.HOUR_OF_DAY),
									appointed.get(Calendar.MINUTE),
									appointed.get(Calendar.SECOND));

							// no trigger is created if an invalid CRON
							// expression appears
							if (isValidCronExpression(cron, th.getTriggerStart())) {
								Trigger trigger = builder
										.withIdentity(
												UUID.randomUUID().toString(),
												th.getTaskType())
										.withSchedule(
												CronScheduleBuilder
														.cronSchedule(cron)
														.withMisfireHandlingInstructionDoNothing())
										.build();
								if (!isForNextExecTime) {
									JobDataMap triggerDataMap = new JobDataMap();
									triggerDataMap
											.put(TRIGGER_MAP_KEY_IS_FOR_NEXT_EXEC_TIME,
													isForNextExecTime);
									((MutableTrigger) trigger)
											.setJobDataMap(triggerDataMap);
								}
								list.add(trigger);
								isForNextExecTime = false;
							} else {
								logger.warn("Ignored invalid cron expression:"
										+ cron);
							}
						}
						return list;
					} else if (execMode == TaskExecModeEnum.REPEATED.value()) {
						for (String day : daysList) {
							// Repeated day-of-month triggers likewise fire at midnight, 00:00:00,
							// on each chosen day.
							String cron = String.format(CRON_TEMPLATE, "*", "?",
									months, day, "0", "0", "0");

							// no trigger is created if an invalid CRON
							// expression appears
							if (isValidCronExpression(cron, th.getTriggerStart())) {
								Trigger trigger = builder
										.withIdentity(
												UUID.randomUUID().toString(),
												th.getTaskType())
										.withSchedule(
												CronScheduleBuilder
														.cronSchedule(cron)
														.withMisfireHandlingInstructionFireAndProceed())
										.build();
								if (!isForNextExecTime) {
									JobDataMap triggerDataMap = new JobDataMap();
									triggerDataMap
											.put(TRIGGER_MAP_KEY_IS_FOR_NEXT_EXEC_TIME,
													isForNextExecTime);
									((MutableTrigger) trigger)
											.setJobDataMap(triggerDataMap);
								}
								list.add(trigger);
								isForNextExecTime = false;
							} else {
								logger.warn("Ignored invalid cron expression:"
										+ cron);
							}
						}
						return list;
					}
				}

			}
		}

		// Reached for exec modes that no branch handles, such as IMMEDIATE with a DAILY type,
		// which gives an empty list.
		return list;
	}

	/*
	 * Build a trigger with data map and repeat setting. It will be used in
	 * repeated task.
	 */
	public static Trigger createSecondaryTrigger(String group, JobDataMap map,
			JobDetail jobDetail, int triggerPriority) {
		// Without a group or a non-empty map, nothing is built and null is returned.
		if (StringUtils.isEmpty(group) || map == null || map.isEmpty()) {
			return null;
		}
		// secondary trigger is limited to today
		Date todayStart = DateBuilder.todayAt(0, 0, 0);
		Date todayEnd = DateBuilder.todayAt(23, 59, 59);

		String triggerIntervalUnit = map
				.getString(MAP_KEY_TRIGGER_INTERVAL_UNIT);
		// Only the time of day of the start and end dates is used. The interval is read as an int
		// and the unit as an enum name.
		Date triggerRepeatedStart = (Date) map
				.get(MAP_KEY_TRIGGER_REPEATED_START);
		Date triggerRepeatedEnd = (Date) map.get(MAP_KEY_TRIGGER_REPEATED_END);
		int triggerRepeatedInterval = map
				.getIntValue(MAP_KEY_TRIGGER_REPEATED_INTERVAL);

		IntervalUnit unit = IntervalUnit.MINUTE;
		if (!StringUtils.isEmpty(triggerIntervalUnit)) {
			unit = IntervalUnit.valueOf(triggerIntervalUnit);
		}

		JobDataMap triggerDataMap = new JobDataMap();
		triggerDataMap.put(TRIGGER_MAP_KEY_IS_SECONDARY_TRIGGER, true);

		// No day-of-week restriction is set, and startAt and endAt bound the trigger to today. It
		// therefore fires at each interval between today's repeat start and end times: 09:00 to
		// 17:00 every 30 MINUTE gives 09:00, 09:30 and so on up to the end time.
		TriggerBuilder<DailyTimeIntervalTrigger> builder = TriggerBuilder
				.newTrigger()
				.withIdentity(UUID.randomUUID().toString(), group)
				.withPriority(triggerPriority)
				.withSchedule(
						DailyTimeIntervalScheduleBuilder
								.dailyTimeIntervalSchedule()
								.startingDailyAt(
										TimeOfDay
												.hourAndMinuteAndSecondFromDate(triggerRepeatedStart))
								.endingDailyAt(
										TimeOfDay
												.hourAndMinuteAndSecondFromDate(triggerRepeatedEnd))
								.withInterval(triggerRepeatedInterval, unit)
								.withMisfireHandlingInstructionDoNothing())
				.startAt(todayStart).endAt(todayEnd)
				.usingJobData(triggerDataMap);
		// Without a job detail the trigger is built without a job key.
		if (jobDetail != null) {
			builder.forJob(jobDetail);
		}

		return builder.build();
	}

	/*
	 * Return next trigger time by task header and secondary trigger. The
	 * primary triggers of the task are used to determine the next execution
	 * time outside of today.
	 */
	public static Date computeTaskNextExecTime(TaskHeader th, Trigger secondary,
			Date repeatedStartTime) {
		if (th == null) {
			return null;
		}
		// The primary triggers are rebuilt from the header, so they carry new random keys and are
		// not the ones stored in Quartz; only their fire times are used.
		List<Trigger> primaryTriggerList = createTrigger(th);
		if (primaryTriggerList.isEmpty()) {
			return null;
		}

		Date now = new Date();
		Date nextFire = null;
		// Without a secondary trigger, the answer is the earliest primary fire time after now.
		if (secondary == null) {
			nextFire = getFireTimeAfter(primaryTriggerList, now);
		} else {
			Date todayStart = DateBuilder.todayAt(0, 0, 0);
			Date todayEnd = DateBuilder.todayAt(23, 59, 59);
			// fire time after the last second of yesterday, i.e. the first
			// primary fire from today on
			GregorianCalendar yesterday = new GregorianCalendar();
			// One second before midnight is used because getFireTimeAfter looks strictly after its
			// argument, so a primary fire at exactly 00:00:00 today is still found.
			yesterday.setTime(todayStart);
			yesterday.add(Calendar.SECOND, -1);
			Date firstTriggerNextFire = getFireTimeAfter(primaryTriggerList,
					yesterday.getTime());
			// if the primary trigger fires today, the secondary trigger decides
			// the next execution time
			if (firstTriggerNextFire != null && firstTriggerNextFire.compareTo(todayEnd) < 0) {
				// Worked case: the primaries fire today and the secondary repeats every 30 minutes
				// from 09:00, so at 10:10 the answer is 10:30.
				nextFire = secondary.getFireTimeAfter(now);
				// secondary trigger has no more fire times today
				if (nextFire == null) {
					// After the secondary's last fire, for example at 17:30 with a window ending
					// at 17:00, the next primary fire after today is taken and its time replaced
					// by the repeat start, giving 09:00 on that day.
					nextFire = getNextFireWithSecondaryAfterToday(
							getFireTimeAfter(primaryTriggerList, todayEnd),
							repeatedStartTime);
				}
			} else {
				// primary trigger does not fire today; use its next fire day
				// with the repeated start time
				nextFire = getNextFireWithSecondaryAfterToday(
						firstTriggerNextFire, repeatedStartTime);
			}
		}

		// Null means the primaries have ended. The strict comparison with todayEnd means a primary
		// fire at exactly 23:59:59 is handled as outside today.
		return nextFire;
	}

	/*
	 * Return the nearest time of all triggers in the list.
	 */
	private static Date getFireTimeAfter(List<Trigger> triggerList, Date time) {
		// A single trigger's answer is returned directly, null included.
		if (triggerList.size() == 1) {
			return triggerList.get(0).getFireTimeAfter(time);
		}

		List<Date> dateList = new ArrayList<Date>();
		for (Trigger t : triggerList) {
			Date fireTime = t.getFireTimeAfter(time);
			// a trigger past its end time has no further fire time
			if (fireTime != null) {
				dateList.add(fireTime);
			}
		}
		if (dateList.isEmpty()) {
			return null;
		}
		// Dates sort chronologically, so the first entry is the earliest fire time among all
		// triggers.
		Collections.sort(dateList);
		return dateList.get(0);
	}

	/*
	 * Hour, minute, and second of firstTriggerNextFire are replaced with the
	 * value of repeatedStartTime.
	 */
	private static Date getNextFireWithSecondaryAfterToday(Date firstTriggerNextFire, Date repeatedStartTime){
		// the primary triggers have ended
		if (firstTriggerNextFire == null) {
			return null;
		}
		GregorianCalendar repeatedStart = new GregorianCalendar();
		repeatedStart.setTime(repeatedStartTime);
		GregorianCalendar target = new GregorianCalendar();
		target.setTime(firstTriggerNextFire);
		
		// Only hour, minute and second are copied; the date and milliseconds stay those of the
		// primary fire. A primary fire at 00:00 on some day with a repeat start of 09:00 gives
		// 09:00 on that day.
		target.set(Calendar.HOUR_OF_DAY, repeatedStart.get(Calendar.HOUR_OF_DAY));
		target.set(Calendar.MINUTE,	repeatedStart.get(Calendar.MINUTE));
		target.set(Calendar.SECOND, repeatedStart.get(Calendar.SECOND));
		
		return target.getTime();
	}
	
	private static boolean isValidCronExpression(String cron, Date startDate) {
		try {
			// Checks the syntax first, then requires at least one fire time after startDate; a
			// ParseException from the constructor also yields false.
			if (CronExpression.isValidExpression(cron)
					&& new CronExpression(cron).getNextValidTimeAfter(startDate) != null) {
				return true;
			}
		} catch (ParseException e) {
			return false;
		}
		return false;
	}

	public Map<String, Scheduler> getSchedulerMap() {
		return schedulerMap;
	}

	/**
	 * Must be injected before schedule runs; if it is left unset, the lookup in schedule throws
	 * and is reported as false.
	 */
	public void setSchedulerMap(Map<String, Scheduler> schedulerMap) {
		this.schedulerMap = schedulerMap;
	}

	public Map<String, Class<? extends Job>> getJobClassMap() {
		return jobClassMap;
	}

	/**
	 * Same requirement as the scheduler map; it is read only for ADD and UPDATE actions.
	 */
	public void setJobClassMap(Map<String, Class<? extends Job>> jobClassMap) {
		this.jobClassMap = jobClassMap;
	}

}
