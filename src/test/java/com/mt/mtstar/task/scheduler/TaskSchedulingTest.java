/*
 * Tests the Quartz-backed task scheduler end to end against the Spring context and its database.
 * Tasks are stored through TaskService, wrapped in TaskHeader objects and passed to schedule. The
 * header's action (create, update, delete or run at once) decides what happens to the job keyed by
 * the task id in the scheduled group. Runs are seen through the stored exec count. Trigger
 * arithmetic is checked without running anything, by asking the triggers from createTrigger for
 * their fire times after a fixed instant. Each test starts from an empty scheduler and empty task
 * tables.
 */
package com.mt.mtstar.task.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.DateBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import com.mt.mtstar.common.constant.Constants;
import com.mt.mtstar.common.constant.TaskAction;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskTriggerMonthDateType;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.TaskExecService;
import com.mt.mtstar.service.TaskService;
import com.mt.mtstar.service.TaskServiceTest;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
class TaskSchedulingTest {

	private static final String FORMAT = Constants.SIMPLE_DATE_TIME_FORMAT;

	@Resource
	private QuartzWrapperTaskScheduler taskScheduler;
	@Resource
	private Scheduler scheduledScheduler;
	@Resource
	private StoredTaskLoader storedTaskLoader;
	@Resource
	private TaskService taskService;
	@Resource
	private TaskExecService taskExecService;
	@Resource
	private DataSource dataSource;

	/**
	 * The scheduler is cleared first so no job from an earlier test fires while rows are removed;
	 * executions go before tasks because each execution refers to its task.
	 */
	@BeforeEach
	void clean() throws Exception {
		scheduledScheduler.clear();
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		jdbc.update("delete from t_task_exec");
		jdbc.update("delete from t_task");
	}

	private static Date date(String text) throws Exception {
		return new SimpleDateFormat(FORMAT).parse(text);
	}

	/**
	 * Each helper task is enabled; tests that need a disabled or deleted one change the flag
	 * afterwards.
	 */
	private static Task task(int taskNo, TaskTriggerTypeEnum type, TaskExecModeEnum mode) {
		Task t = TaskServiceTest.newTask(taskNo);
		t.setTriggerType(type.value());
		t.setExecMode(mode.value());
		t.setIsEnabled((short) 1);
		return t;
	}

	private static TaskHeader header(TaskTriggerTypeEnum type, TaskExecModeEnum mode, String start) throws Exception {
		Task t = task(1, type, mode);
		t.setScheduleStartDate(date(start));
		return new TaskHeader(t);
	}

	/**
	 * Only the time of day of the repeated window matters, so the date is fixed. A null unit is
	 * accepted: the daily expectations below show an interval of 30 with no unit stepping by
	 * minutes.
	 */
	private static TaskHeader repeated(TaskHeader th, String from, String to, int interval, String unit) throws Exception {
		th.setTriggerRepeatedStart(date("2000-01-01 " + from));
		th.setTriggerRepeatedEnd(date("2000-01-01 " + to));
		th.setTriggerRepeatedInterval(interval);
		th.setTriggerIntervalUnit(unit);
		return th;
	}

	/** The first fire times of all the task's triggers after the given time. */
	private static List<String> fireTimes(TaskHeader th, String after, int count) throws Exception {
		List<Trigger> triggers = QuartzWrapperTaskScheduler.createTrigger(th);
		List<String> times = new ArrayList<String>();
		Date time = date(after);
		// Merges the triggers' schedules: each round takes the earliest fire time of any trigger
		// strictly after the previous pick. With triggers for the 15th and for the last day, the
		// picks alternate 15, 31, 15, 29. If no trigger fires again, next stays null and
		// formatting fails, so count must not exceed the fire times left.
		for (int i = 0; i < count; i++) {
			Date next = null;
			for (Trigger t : triggers) {
				Date d = t.getFireTimeAfter(time);
				if (d != null && (next == null || d.before(next))) {
					next = d;
				}
			}
			times.add(new SimpleDateFormat(FORMAT).format(next));
			time = next;
		}
		return times;
	}

	/**
	 * Polls every 100 ms, up to 100 times (about ten seconds), then asserts once more so that a
	 * timeout fails with a message.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean(), "condition not met in time");
	}

	/**
	 * Reads the count back from the store, so it reflects runs recorded by the executing job
	 * rather than the local object.
	 */
	private int execCount(Task t) {
		return taskService.find(t.getId()).getExecCount();
	}

	@Test
	void storedImmediateTaskIsScheduledAtStartAndRecordsItsRun() throws Exception {
		Task once = task(1, TaskTriggerTypeEnum.ONCE, TaskExecModeEnum.IMMEDIATE);
		Task disabled = task(2, TaskTriggerTypeEnum.ONCE, TaskExecModeEnum.IMMEDIATE);
		disabled.setIsEnabled((short) 0);
		Task deleted = task(3, TaskTriggerTypeEnum.ONCE, TaskExecModeEnum.IMMEDIATE);
		deleted.setDeleteFlag((short) 1);
		taskService.create(Arrays.asList(once, disabled, deleted));

		// Only the enabled task that is not flagged deleted should get a job, and it runs right
		// after loading.
		storedTaskLoader.scheduleStoredTasks();

		await(() -> execCount(once) == 1);
		// The extra wait checks that the immediate task ran exactly once and was not fired again.
		Thread.sleep(300);
		assertEquals(1, execCount(once));
		assertEquals(0, execCount(disabled));
		assertEquals(0, execCount(deleted));
	}

	@Test
	void replaceRemoveAndRunAtOnce() throws Exception {
		Task t = task(1, TaskTriggerTypeEnum.ONCE, TaskExecModeEnum.APPOINTED);
		t.setScheduleStartDate(new Date());
		t.setFixedDatetime(date("2099-06-01 12:00:00"));
		taskService.create(t);
		JobKey key = JobKey.jobKey(t.getId(), Constants.SCHEDULED);

		// An appointed once-only task fires at its fixed datetime, set far enough ahead that it
		// cannot run during the test.
		assertTrue(taskScheduler.schedule(new TaskHeader(t)));
		assertEquals(date("2099-06-01 12:00:00"), scheduledScheduler.getTriggersOfJob(key).get(0).getNextFireTime());

		TaskHeader runAtOnce = new TaskHeader(t);
		runAtOnce.setAction(TaskAction.RUN_AT_ONCE);
		assertTrue(taskScheduler.schedule(runAtOnce));
		// The run at once is seen through the exec count rising to one.
		await(() -> execCount(t) == 1);
		// a run at once does not compute the next execution time
		assertNull(taskService.find(t.getId()).getNextExecTime());

		TaskHeader replace = new TaskHeader(t);
		replace.setAction(TaskAction.UPDATE);
		replace.setTriggerFixedDatetime(date("2098-03-04 05:06:07"));
		// An update swaps the trigger instead of adding one, so the job still has a single
		// trigger, at the new time.
		assertTrue(taskScheduler.schedule(replace));
		assertEquals(1, scheduledScheduler.getTriggersOfJob(key).size());
		assertEquals(date("2098-03-04 05:06:07"), scheduledScheduler.getTriggersOfJob(key).get(0).getNextFireTime());

		TaskHeader remove = new TaskHeader(t);
		remove.setAction(TaskAction.DELETE);
		assertTrue(taskScheduler.schedule(remove));
		assertFalse(scheduledScheduler.checkExists(key));
		// Once the job is removed, a run-at-once request is expected to be refused.
		assertFalse(taskScheduler.schedule(runAtOnce));
	}

	@Test
	void refusesUnknownTypeAndIncompleteSettings() throws Exception {
		Task t = task(1, TaskTriggerTypeEnum.ONCE, TaskExecModeEnum.IMMEDIATE);
		t.setTaskType("Unknown");
		// A task type the scheduler does not know is refused.
		assertFalse(taskScheduler.schedule(new TaskHeader(t)));

		Task appointed = task(2, TaskTriggerTypeEnum.ONCE, TaskExecModeEnum.APPOINTED);
		appointed.setScheduleStartDate(new Date());
		// An appointed task without a fixed datetime has no time to fire, so it is refused and no
		// job is left behind.
		assertFalse(taskScheduler.schedule(new TaskHeader(appointed)));
		assertFalse(scheduledScheduler.checkExists(JobKey.jobKey(appointed.getId(), Constants.SCHEDULED)));
		assertFalse(taskScheduler.schedule(null));
	}

	@Test
	void triggersFireAtTheTimesOfTheirSettings() throws Exception {
		String start = "2024-01-01 00:00:00"; // a Monday
		// Fire times are asked for after the day before the schedule start, so each list begins at
		// the first fire on or after 2024-01-01.
		String before = "2023-12-31 00:00:00";

		TaskHeader once = header(TaskTriggerTypeEnum.ONCE, TaskExecModeEnum.APPOINTED, start);
		once.setTriggerFixedDatetime(date("2024-02-03 04:05:06"));
		assertEquals(Arrays.asList("2024-02-03 04:05:06"), fireTimes(once, before, 1));

		TaskHeader dailyAppointed = header(TaskTriggerTypeEnum.DAILY, TaskExecModeEnum.APPOINTED, start);
		dailyAppointed.setTriggerEveryDays(2);
		// Only the time of day of the fixed datetime is used. Every two days from Monday 1 January
		// gives runs on the 1st, 3rd and 5th at 08:30.
		dailyAppointed.setTriggerFixedDatetime(date("1999-09-09 08:30:00"));
		assertEquals(Arrays.asList("2024-01-01 08:30:00", "2024-01-03 08:30:00", "2024-01-05 08:30:00"),
				fireTimes(dailyAppointed, before, 3));

		TaskHeader dailyRepeated = repeated(header(TaskTriggerTypeEnum.DAILY, TaskExecModeEnum.REPEATED, start),
				"09:00:00", "10:00:00", 30, null);
		dailyRepeated.setTriggerEveryDays(1);
		// The window end is inclusive: 09:00 to 10:00 every 30 minutes gives three runs before the
		// next day.
		assertEquals(Arrays.asList("2024-01-01 09:00:00", "2024-01-01 09:30:00", "2024-01-01 10:00:00", "2024-01-02 09:00:00"),
				fireTimes(dailyRepeated, before, 4));
		dailyRepeated.setTriggerEveryDays(3);
		// With more than one day between run days, the triggers fire only at midnight of each run
		// day (1 and 4 January). The runs inside the window are left to a secondary trigger, as
		// repeatedTaskRunsThroughItsSecondaryTrigger shows.
		assertEquals(Arrays.asList("2024-01-01 00:00:00", "2024-01-04 00:00:00"), fireTimes(dailyRepeated, before, 2));

		TaskHeader weeklyAppointed = header(TaskTriggerTypeEnum.WEEKLY, TaskExecModeEnum.APPOINTED, start);
		// Days of week follow Quartz numbering with 1 for Sunday, so 2,4 means Monday and
		// Wednesday: 1, 3 and 8 January.
		weeklyAppointed.setTriggerDaysOfWeek("2,4");
		weeklyAppointed.setTriggerFixedDatetime(date("1999-09-09 09:15:00"));
		assertEquals(Arrays.asList("2024-01-01 09:15:00", "2024-01-03 09:15:00", "2024-01-08 09:15:00"),
				fireTimes(weeklyAppointed, before, 3));

		TaskHeader weeklyRepeated = repeated(header(TaskTriggerTypeEnum.WEEKLY, TaskExecModeEnum.REPEATED, start),
				"09:00:00", "09:30:00", 15, "MINUTE");
		// Day 3 is Tuesday, so the first window is 2 January from 09:00 to 09:30 in 15-minute
		// steps, followed by Tuesday 9 January.
		weeklyRepeated.setTriggerDaysOfWeek("3");
		assertEquals(Arrays.asList("2024-01-02 09:00:00", "2024-01-02 09:15:00", "2024-01-02 09:30:00", "2024-01-09 09:00:00"),
				fireTimes(weeklyRepeated, before, 4));

		TaskHeader monthlyByDay = header(TaskTriggerTypeEnum.MONTHLY, TaskExecModeEnum.APPOINTED, start);
		monthlyByDay.setTriggerMonths("1,2");
		monthlyByDay.setTriggerMonthsDateType(TaskTriggerMonthDateType.DAY_OF_MONTH);
		// L is the last day of the month, giving 31 January and, in leap year 2024, 29 February.
		// Months 1,2 then skip to January 2025.
		monthlyByDay.setTriggerDaysOfMonth("15,L");
		monthlyByDay.setTriggerFixedDatetime(date("1999-09-09 18:00:00"));
		assertEquals(Arrays.asList("2024-01-15 18:00:00", "2024-01-31 18:00:00", "2024-02-15 18:00:00", "2024-02-29 18:00:00",
				"2025-01-15 18:00:00"), fireTimes(monthlyByDay, before, 5));
		// only the first trigger computes the next execution time
		List<Trigger> monthlyTriggers = QuartzWrapperTaskScheduler.createTrigger(monthlyByDay);
		assertEquals(true, monthlyTriggers.get(0).getJobDataMap().get(QuartzWrapperTaskScheduler.TRIGGER_MAP_KEY_IS_FOR_NEXT_EXEC_TIME));
		assertEquals(false, monthlyTriggers.get(1).getJobDataMap().get(QuartzWrapperTaskScheduler.TRIGGER_MAP_KEY_IS_FOR_NEXT_EXEC_TIME));

		TaskHeader monthlyByWeekday = header(TaskTriggerTypeEnum.MONTHLY, TaskExecModeEnum.APPOINTED, start);
		monthlyByWeekday.setTriggerMonths("1");
		monthlyByWeekday.setTriggerMonthsDateType(TaskTriggerMonthDateType.WEEKDAY_OF_MONTH);
		monthlyByWeekday.setTriggerWeekdaysIndexOfMonth("2,L");
		// Index 2,L with weekday 6 picks the second and the last Friday: 12 and 26 January 2024,
		// then 10 and 31 January 2025.
		monthlyByWeekday.setTriggerWeekdaysOfMonth("6");
		monthlyByWeekday.setTriggerFixedDatetime(date("1999-09-09 07:00:00"));
		assertEquals(Arrays.asList("2024-01-12 07:00:00", "2024-01-26 07:00:00", "2025-01-10 07:00:00", "2025-01-31 07:00:00"),
				fireTimes(monthlyByWeekday, before, 4));

		TaskHeader monthlyRepeated = repeated(header(TaskTriggerTypeEnum.MONTHLY, TaskExecModeEnum.REPEATED, start),
				"09:00:00", "10:00:00", 1, "HOUR");
		monthlyRepeated.setTriggerMonths("*");
		monthlyRepeated.setTriggerMonthsDateType(TaskTriggerMonthDateType.WEEKDAY_OF_MONTH);
		monthlyRepeated.setTriggerWeekdaysIndexOfMonth("1");
		monthlyRepeated.setTriggerWeekdaysOfMonth("2");
		// The first Monday is 1 January and then 5 February 2024. As in the three-day daily case,
		// a repeated monthly task's triggers fire at midnight.
		assertEquals(Arrays.asList("2024-01-01 00:00:00", "2024-02-05 00:00:00"), fireTimes(monthlyRepeated, before, 2));

		// a file-watched task starts with a dummy trigger ten seconds on
		List<Trigger> fileChange = QuartzWrapperTaskScheduler.createTrigger(
				header(TaskTriggerTypeEnum.FILE_CHANGE, TaskExecModeEnum.IMMEDIATE, start));
		// The bounds leave room for the time spent between building the trigger and this check.
		long delay = fileChange.get(0).getStartTime().getTime() - System.currentTimeMillis();
		assertTrue(delay > 8000 && delay <= 10000, "delay " + delay);
		// The dummy trigger is not marked for computing the next execution time.
		assertEquals(false, fileChange.get(0).getJobDataMap().get(QuartzWrapperTaskScheduler.TRIGGER_MAP_KEY_IS_FOR_NEXT_EXEC_TIME));

		TaskHeader noRepeatSetting = header(TaskTriggerTypeEnum.DAILY, TaskExecModeEnum.REPEATED, start);
		noRepeatSetting.setTriggerEveryDays(1);
		// A repeated task without a repeated window yields no trigger at all; the weekly one also
		// has no days of week.
		assertTrue(QuartzWrapperTaskScheduler.createTrigger(noRepeatSetting).isEmpty());
		assertTrue(QuartzWrapperTaskScheduler.createTrigger(header(TaskTriggerTypeEnum.WEEKLY, TaskExecModeEnum.REPEATED, start)).isEmpty());
	}

	@Test
	void repeatedTaskRunsThroughItsSecondaryTrigger() throws Exception {
		Task t = task(1, TaskTriggerTypeEnum.DAILY, TaskExecModeEnum.REPEATED);
		t.setEveryDays(2);
		t.setScheduleStartDate(DateBuilder.todayAt(0, 0, 0));
		t.setRepeatedStart(date("2000-01-01 00:00:00"));
		t.setRepeatedEnd(date("2000-01-01 23:59:59"));
		t.setRepeatedInteval(1);
		t.setIntervalUnit("SECOND");
		taskService.create(t);
		TaskHeader th = new TaskHeader(t);

		// With every-days 2, the job ends up with two triggers: the primary one and a secondary
		// one that does the per-second runs within the day.
		assertTrue(taskScheduler.schedule(th));

		await(() -> execCount(t) >= 1);
		Task run = taskService.find(t.getId());
		// Because the secondary trigger fires every second, the stored next execution time lies
		// within about a second of now.
		long untilNext = run.getNextExecTime().getTime() - System.currentTimeMillis();
		assertTrue(untilNext > -2000 && untilNext < 2000, "next execution within the second: " + untilNext);
		List<? extends Trigger> triggers = scheduledScheduler.getTriggersOfJob(JobKey.jobKey(t.getId(), Constants.SCHEDULED));
		assertEquals(2, triggers.size());

		// Deleting removes the job, so its per-second runs stop.
		th.setAction(TaskAction.DELETE);
		assertTrue(taskScheduler.schedule(th));
	}

	@Test
	void nextExecutionTimeWithAndWithoutSecondaryTrigger() throws Exception {
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.setTime(DateBuilder.todayAt(0, 0, 0));
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd ");

		TaskHeader daily = header(TaskTriggerTypeEnum.DAILY, TaskExecModeEnum.APPOINTED, "2024-01-01 00:00:00");
		daily.setTriggerEveryDays(1);
		daily.setTriggerFixedDatetime(date("2000-01-01 00:00:00"));
		// A daily task at midnight that started in the past already has today's run behind it, so
		// the next run is tomorrow at 00:00; no secondary trigger is passed.
		assertEquals(tomorrow.getTime(), QuartzWrapperTaskScheduler.computeTaskNextExecTime(daily, null, null));

		// the primary trigger starts tomorrow: the next run is tomorrow at the repeated start time
		TaskHeader repeated = repeated(header(TaskTriggerTypeEnum.DAILY, TaskExecModeEnum.REPEATED,
				day.format(tomorrow.getTime()) + "00:00:00"), "09:30:00", "10:00:00", 10, "MINUTE");
		repeated.setTriggerEveryDays(2);
		// The map holds the repeated window and the step from which createSecondaryTrigger builds
		// the within-day trigger.
		JobDataMap map = new JobDataMap();
		map.put(QuartzWrapperTaskScheduler.MAP_KEY_TRIGGER_REPEATED_START, repeated.getTriggerRepeatedStart());
		map.put(QuartzWrapperTaskScheduler.MAP_KEY_TRIGGER_REPEATED_END, repeated.getTriggerRepeatedEnd());
		map.put(QuartzWrapperTaskScheduler.MAP_KEY_TRIGGER_REPEATED_INTERVAL, 10);
		map.put(QuartzWrapperTaskScheduler.MAP_KEY_TRIGGER_INTERVAL_UNIT, "MINUTE");
		Trigger secondary = QuartzWrapperTaskScheduler.createSecondaryTrigger(Constants.SCHEDULED, map, null, 5);
		assertEquals(date(day.format(tomorrow.getTime()) + "09:30:00"),
				QuartzWrapperTaskScheduler.computeTaskNextExecTime(repeated, secondary, repeated.getTriggerRepeatedStart()));

		// the primary trigger fires today: the secondary trigger decides
		repeated.setTriggerStart(DateBuilder.todayAt(0, 0, 0));
		Date next = QuartzWrapperTaskScheduler.computeTaskNextExecTime(repeated, secondary, repeated.getTriggerRepeatedStart());
		// If the secondary trigger still fires today, that time is next. Otherwise, with
		// every-days 2, the next run day is two days on, i.e. tomorrow plus 24 hours, at 09:30.
		assertEquals(secondary.getFireTimeAfter(new Date()) != null ? secondary.getFireTimeAfter(new Date())
				: date(day.format(new Date(tomorrow.getTimeInMillis() + 24 * 3600 * 1000L)) + "09:30:00"), next);

		// the primary trigger has ended: no next execution
		repeated.setTriggerStart(date("2024-01-01 00:00:00"));
		repeated.setTriggerEnd(date("2024-01-10 00:00:00"));
		// An end date in the past means the primary trigger never fires again, so there is no next
		// time even though a secondary trigger is given.
		assertNull(QuartzWrapperTaskScheduler.computeTaskNextExecTime(repeated, secondary, repeated.getTriggerRepeatedStart()));
	}

	@Test
	void headerOfTaskExecutionRunsAtOnceOrAtItsRetryTime() throws Exception {
		Task t = task(1, TaskTriggerTypeEnum.DAILY, TaskExecModeEnum.APPOINTED);
		taskService.create(t);
		TaskExec exec = new TaskExec();
		exec.setTask(t);
		exec.setTaskVersion(new Date());
		exec.setcDatetime(new Date());
		exec.setmDatetime(new Date());
		// A retry time one second in the past makes the retry due now.
		exec.setNextRetryTime(new Date(System.currentTimeMillis() - 1000));
		taskExecService.create(exec);

		TaskHeader due = new TaskHeader(exec, true, false);
		// A due retry becomes an immediate run.
		assertEquals(TaskExecModeEnum.IMMEDIATE.value().intValue(), due.getTriggerExecMode());
		assertTrue(taskScheduler.schedule(due));
		await(() -> taskExecService.find(exec.getId()).getRetryCount() == 1);
		// The retry count rises but the task's exec count stays zero, so a retry is not counted as
		// a run of the task.
		assertEquals(0, execCount(t));

		Date later = date("2099-01-01 00:00:00");
		exec.setNextRetryTime(later);
		TaskHeader ahead = new TaskHeader(exec, true, false);
		// A future retry time becomes an appointed run fixed at that time.
		assertEquals(TaskExecModeEnum.APPOINTED.value().intValue(), ahead.getTriggerExecMode());
		assertEquals(later, ahead.getTriggerFixedDatetime());
		// With the third argument true, the header is immediate even though the retry time lies
		// ahead.
		assertEquals(TaskExecModeEnum.IMMEDIATE.value().intValue(), new TaskHeader(exec, true, true).getTriggerExecMode());
	}
}
