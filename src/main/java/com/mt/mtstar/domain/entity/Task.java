/*
 * Persists one scheduled or manual job as a row of table t_task. The row records which component
 * runs the job, how it is triggered (fixed time, repeating interval, weekly or monthly patterns),
 * where its input comes from, how its result is stored or mailed, and who created and last changed
 * it. Each new instance draws a random UUID string as its id at construction, and the assigned
 * generator keeps that value on save instead of making one. Mapping is on the getters, so
 * Hibernate fills a loaded instance through the setters after the constructor has already drawn a
 * fresh UUID.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.GenericGenerator;

/**
 * 任务表entity
 */
@Entity
@Table(name = "t_task", schema = "public", uniqueConstraints = @UniqueConstraint(columnNames = "task_no"))

public class Task implements Serializable {

	/**
	 * Fixes the serialization version so that serialized Task instances stay readable after
	 * recompiling. Change it only when the serialized shape is meant to become incompatible.
	 */
	private static final long serialVersionUID = 39617289428155825L;

	/**
	 * Set eagerly, so a new Task can be persisted without calling setId.
	 * UUID.randomUUID().toString() gives 36 characters, exactly the column length, so a longer id
	 * passed to setId would not fit.
	 */
	private String id = UUID.randomUUID().toString();

	/**
	 * Mapped non-null with the default column length, so it must be set before saving. A
	 * semicolon-joined list of several stores shares that one length limit.
	 */
	private String stores; //该任务属于哪家店, 预留，有可能一个任务属于多家店，多家店用分号分隔开

	private String taskComponent; //系统已经做好的任务组件名字，系统依据该字段自动查找处相应的可执行的任务

	/**
	 * Unique both on the column and in the table-level constraint, so inserting a second task with
	 * the same number fails in the database. The value is not generated here and must be chosen by
	 * the caller.
	 */
	private Integer taskNo; //任务序号

	private String taskName; //任务名称，taskName默认取值taskComponent后缀Task

	private String taskType; //任务类型, 系统中的任务分成几种，例如首次执行任务，其他执行任务，处理后处理任务，以后可根据实际情况分类，可以执行任务分类执行，有些分类多条任务，有些只有一条，有些没有

	/**
	 * The short flags from here to isFinished are primitives on non-null columns. A new Task
	 * therefore stores 0 for any flag that is never set, which is the false value of the 0/1
	 * convention.
	 */
	private short isSystem; //true,是系统任务，不可删除；false，非系统任务，可以删除

	private short isScheduled; //true,有调度信息，时间计算要做到自动化；false，没有调度信息，纯粹的后续动作，时间逻辑自己维护

	private short isDistributed; //true,是授权时分发的任务，只允许所有者删除授权的任务；false，不是分发的任务，是本地就可以创建的任务,可以删除

	private short isEnabled; //true,任务被使能了，能够加入调度，如果某任务因为失败，将其设置为false，以后就不调度了，修改后再将isEnabled设置为true，就会接着做；false，任务不会被调度，使用该字段来让系统跳过不应该想它的任务

	private short deleteFlag; //删除标记

	private short canRetry; //true, 调度失败虽然不会重试，可能是要等着管理员来处理，但不是被动不前，可以尝试一些日常的自动修复手段；false,只能等管理员手动干预了

	private short isFinished; //true, 调度后已经完成, fixTime可以用isfinished表示，如果多次执行，则可通过nextTime来判定是否结束；false，未结束

	private int taskSource; //任务来源

	/**
	 * A new Task left with the int default of 0 falls into the first case listed. The other
	 * scheduling fields are independent columns, and no check in this class ties them to the
	 * chosen trigger type.
	 */
	private int triggerType; //0表示是手动执行,没有调度设置； 1,是单次定时调度，单次定时调度，指定执行时间(fixTime),单次执行完之后任务状态就为，任务结束(isfinished为true)，不能再执行; 2,是限制时间反复执行的调度，在一定的时间段内(start,end)指定了执行时间间隔(interval)，按intervalType执行;3,是连续反复执行的调度，宏观上来说，间隔可以是天、周、月、年，但可以是每天若干次按小时间隔的调度；4,按月定时执行:根据参数不同，有两种方式，一种是几月几号定时执行，另外一种是几月份第几周的的星期几，适合做定时的任务完成，定时的创建餐台之类；5,按周定时执行:每周哪天去执行，主要用于周期任务，周计划，周切帐计划等

	private int execMode; //执行模式

	/**
	 * Mapped as TIMESTAMP, so seconds and smaller units are stored as given. Any rounding to whole
	 * minutes has to be done before the value is set.
	 */
	private Date fixedDatetime; //某一时间点定时执行，定时，只精确到分钟

	private Date repeatedStart; // repeatedStart,在 triggerType为2时，才有效

	private Date repeatedEnd; //定时反复执行的调度结束时间，在 triggerType为2时，才有效

	/**
	 * Read together with intervalUnit. For example, 15 here with the unit minute gives a 15-minute
	 * step between runs inside the repeatedStart to repeatedEnd window.
	 */
	private Integer repeatedInteval; //时间间隔，每隔几个单元(intervalUnit)

	private String intervalUnit; //时间间隔的计量单位（秒,分,时,日,周,月,年 -> hour, minute, second etc）

	private Integer everyDays; // 按日运行,设置周期

	/**
	 * The full seven-day list "1,2,3,4,5,6,7" is 13 characters, inside the 15-character column.
	 * The string is stored as given and is not parsed here.
	 */
	private String daysOfWeek; //按周运行,设置每周的哪天运行"1,2,3,4,5,6,7"

	/**
	 * The full twelve-month list shown is 26 characters (15 digits plus 11 commas), well within
	 * the 50-character column.
	 */
	private String months; //1,2,3,4,5,6,7,8,9,10,11,12

	/**
	 * 年中，月中的运行日期方式： 0：每月第几天,daysOfMonth中设置对应的几号（0号和30号都代表每月的最后一天）
	 * 1：每隔几个月的第几天,设置每隔几个月的第几天(天数在daysOfMonth中设置)
	 * 2：每月第几周的星期几，里面嵌套周计算参数（每月第几周：1，2，3，4）（每周的第几天：1-7，周天是7，周一是1）
	 */
	private Integer monthsDateType; //年中，月中的运行日期方式，无意义则为null

	/**
	 * The full list 1 to 31 is 83 characters (53 digits plus 30 commas), which fits the
	 * 100-character column.
	 */
	private String daysOfMonth; //格式为1,2,3,4,5..31

	/**
	 * The four week indexes "1,2,3,4" take 7 of the 10 characters this column allows.
	 */
	private String weekdaysIndexOfMonth; //每月第几周的星期，（第1，2，3，4周，第5周算第4周）

	private String weekdaysOfMonth; //每月第几周的星期

	/**
	 * These four schedule bounds are nullable and have no meaning in this class beyond their
	 * columns. An end date and an end count can both be stored at the same time.
	 */
	private Date scheduleStartDate;

	private Integer scheduleEndType;

	private Integer scheduleEndCount;

	private Date scheduleEndDate;
	
	private String sourceDatafileUrlType; //本地，远程，ftp

	private String sourceDatafilePath; //源服务端文件路径

	/**
	 * Mapped as TIMESTAMP, so the stored modification time keeps its time of day and not only the
	 * date.
	 */
	private Date sourceDatafileVersion; //源服务端文件版本（Last Modify Time）

	private String remoteLoginName; //远程登录时使用

	private String remoteLoginPwd; //远程登录时使用

	/**
	 * Non-null int that starts at 0 for a new Task. Nothing in this class increments it, so
	 * whatever runs the task has to update it and save it.
	 */
	private int execCount; //第n次执行这个任务，主要是给操作人员判断第n次执行该任务时的一些特殊设置，类似break point

	private Date nextExecTime; //任务下次执行时间，执行后如何改变这个时间需要在各自的后续处理类中编程实现

	/**
	 * Non-null int with no values documented here; a new Task stores 0 unless it is set.
	 */
	private int resumeStrategy;

	/**
	 * Nullable, so code that adds these hours to a failure time must handle null before unboxing.
	 * For example, a failure at 10:00 with resumeHours 2 points to a retry at 12:00.
	 */
	private Integer resumeHours; //普通定时任务失败的话（定时或者反复），等resumeHours小时之后再次尝试执行

	/**
	 * Each higher code adds outputs on top of database storage. A check for file output therefore
	 * matches 1 and 3, and a check for mail matches 2 and 3. Null is also possible, since the
	 * column is nullable.
	 */
	private Integer resultHandleType; //处理结果的方式,0：数据库存储  1:数据库存储+文件存储  2:数据库存储+邮件发送  3:数据库存储+邮件发送+文件存储

	private String resultTemplatePath; //模板文件路径

	private String resultSavedUrlType; //本地，远程，ftp

	private String resultSavedPath; //结果文件存储路径

	private String resultSavedRemoteLoginName; //远程登录时使用

	private String resultSavedRemoteLoginPwd; //远程登录时使用

	/**
	 * Mapped with the default column length, so a long comma-joined receiver list is limited by
	 * that single column.
	 */
	private String resultMailReceiver; //resultHandleType=2，3 接收执行结果的邮箱，多个邮箱用逗号分隔

	/**
	 * Refers to other tasks by taskNo, not by id, so it relies on taskNo being unique to pick one
	 * task per number. The string is kept as given and is not split or checked here.
	 */
	private String subTasks; //子任务，用taskno分号分割，比如“1;2;3;4;5”

	/**
	 * creator, cDatetime and cLocation are non-null columns. Nothing in this class fills creator
	 * or cDatetime, so both must be set before the first save.
	 */
	private String creator; //由哪个用户创建的数据，最开始创建数据的用户

	private Date cDatetime; //数据创建时间，第一次插入

	private int cLocation; //在哪个位置创建的数据（主要是城市或区县）

	private String modifier; //最近修改数据的是哪个用户（可能和creator相同，也可能不同）

	/**
	 * Non-null like cDatetime, even though modifier and mLocation may be null, so a new Task needs
	 * a modification time at its first insert as well.
	 */
	private Date mDatetime; //数据修改时间，最近一次修改

	private Integer mLocation; //在哪个位置修改的数据（主要是城市或区县）

	private String extraInfo; //扩展信息，有些特殊的任务专用

	/**
	 * Nullable Integer, so besides the two codes listed, null is a possible stored state and must
	 * be handled before unboxing.
	 */
	private Integer remoteTransMode; // remoteTransMode，文件传输模式（网络传输过程中）1:UTF-8, 2:zipFile

	private Integer resultSavedRemoteTransMode; // 同上

	@GenericGenerator(name = "generator", strategy = "assigned")
	@Id
	@GeneratedValue(generator = "generator")
	@Column(name = "id", unique = true, nullable = false, length = 36)
	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}
	@Column(name = "stores",  nullable = false)
	public String getStores() {
		return this.stores;
	}

	public void setStores(String stores) {
		this.stores = stores;
	}
	@Column(name = "task_no", unique = true)
	public Integer getTaskNo() {
		return this.taskNo;
	}

	public void setTaskNo(Integer taskNo) {
		this.taskNo = taskNo;
	}
	@Column(name = "task_name", length = 100)
	public String getTaskName() {
		return this.taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	@Column(name = "task_type", nullable = false, length = 30)
	public String getTaskType() {
		return this.taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	@Column(name = "is_system", nullable = false)
	public short getIsSystem() {
		return this.isSystem;
	}

	public void setIsSystem(short isSystem) {
		this.isSystem = isSystem;
	}
	@Column(name = "is_scheduled", nullable = false)
	public short getIsScheduled() {
		return this.isScheduled;
	}

	public void setIsScheduled(short isScheduled) {
		this.isScheduled = isScheduled;
	}
	@Column(name = "is_distributed", nullable = false)
	public short getIsDistributed() {
		return this.isDistributed;
	}

	public void setIsDistributed(short isDistributed) {
		this.isDistributed = isDistributed;
	}
	@Column(name = "is_enabled", nullable = false)
	public short getIsEnabled() {
		return this.isEnabled;
	}

	public void setIsEnabled(short isEnabled) {
		this.isEnabled = isEnabled;
	}
	@Column(name = "delete_flag", nullable = false)
	public short getDeleteFlag() {
		return this.deleteFlag;
	}

	public void setDeleteFlag(short deleteFlag) {
		this.deleteFlag = deleteFlag;
	}
	@Column(name = "can_retry", nullable = false)
	public short getCanRetry() {
		return this.canRetry;
	}

	public void setCanRetry(short canRetry) {
		this.canRetry = canRetry;
	}
	@Column(name = "is_finished", nullable = false)
	public short getIsFinished() {
		return this.isFinished;
	}

	public void setIsFinished(short isFinished) {
		this.isFinished = isFinished;
	}
	@Column(name = "task_source", nullable = false)
	public int getTaskSource() {
		return this.taskSource;
	}

	public void setTaskSource(int taskSource) {
		this.taskSource = taskSource;
	}
	@Column(name = "trigger_type", nullable = false)
	public int getTriggerType() {
		return this.triggerType;
	}

	public void setTriggerType(int triggerType) {
		this.triggerType = triggerType;
	}
	@Column(name = "exec_mode", nullable = false)
	public int getExecMode() {
		return this.execMode;
	}

	public void setExecMode(int execMode) {
		this.execMode = execMode;
	}
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "fixed_datetime", length = 29)
	public Date getFixedDatetime() {
		return this.fixedDatetime;
	}

	public void setFixedDatetime(Date fixedDatetime) {
		this.fixedDatetime = fixedDatetime;
	}
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "repeated_start", length = 29)
	public Date getRepeatedStart() {
		return this.repeatedStart;
	}

	public void setRepeatedStart(Date repeatedStart) {
		this.repeatedStart = repeatedStart;
	}
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "repeated_end", length = 29)
	public Date getRepeatedEnd() {
		return this.repeatedEnd;
	}

	public void setRepeatedEnd(Date repeatedEnd) {
		this.repeatedEnd = repeatedEnd;
	}
	@Column(name = "repeated_inteval")
	public Integer getRepeatedInteval() {
		return this.repeatedInteval;
	}

	public void setRepeatedInteval(Integer repeatedInteval) {
		this.repeatedInteval = repeatedInteval;
	}
	@Column(name = "interval_unit", length = 15)
	public String getIntervalUnit() {
		return this.intervalUnit;
	}

	public void setIntervalUnit(String intervalUnit) {
		this.intervalUnit = intervalUnit;
	}
	@Column(name = "every_days")
	public Integer getEveryDays() {
		return this.everyDays;
	}

	public void setEveryDays(Integer everyDays) {
		this.everyDays = everyDays;
	}
	@Column(name = "days_of_week", length = 15)
	public String getDaysOfWeek() {
		return this.daysOfWeek;
	}

	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}
	@Column(name = "months", length = 50)
	public String getMonths() {
		return this.months;
	}

	public void setMonths(String months) {
		this.months = months;
	}
	@Column(name = "months_date_type")
	public Integer getMonthsDateType() {
		return this.monthsDateType;
	}

	public void setMonthsDateType(Integer monthsDateType) {
		this.monthsDateType = monthsDateType;
	}
	@Column(name = "days_of_month", length = 100)
	public String getDaysOfMonth() {
		return this.daysOfMonth;
	}

	public void setDaysOfMonth(String daysOfMonth) {
		this.daysOfMonth = daysOfMonth;
	}
	@Column(name = "weekdays_index_of_month", length = 10)
	public String getWeekdaysIndexOfMonth() {
		return this.weekdaysIndexOfMonth;
	}

	public void setWeekdaysIndexOfMonth(String weekdaysIndexOfMonth) {
		this.weekdaysIndexOfMonth = weekdaysIndexOfMonth;
	}
	@Column(name = "weekdays_of_month", length = 15)
	public String getWeekdaysOfMonth() {
		return this.weekdaysOfMonth;
	}

	public void setWeekdaysOfMonth(String weekdaysOfMonth) {
		this.weekdaysOfMonth = weekdaysOfMonth;
	}
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "schedule_start_date", length = 29)
	public Date getScheduleStartDate() {
		return this.scheduleStartDate;
	}

	public void setScheduleStartDate(Date scheduleStartDate) {
		this.scheduleStartDate = scheduleStartDate;
	}
	@Column(name = "schedule_end_type")
	public Integer getScheduleEndType() {
		return this.scheduleEndType;
	}

	public void setScheduleEndType(Integer scheduleEndType) {
		this.scheduleEndType = scheduleEndType;
	}
	@Column(name = "schedule_end_count")
	public Integer getScheduleEndCount() {
		return this.scheduleEndCount;
	}

	public void setScheduleEndCount(Integer scheduleEndCount) {
		this.scheduleEndCount = scheduleEndCount;
	}
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "schedule_end_date", length = 29)
	public Date getScheduleEndDate() {
		return this.scheduleEndDate;
	}

	public void setScheduleEndDate(Date scheduleEndDate) {
		this.scheduleEndDate = scheduleEndDate;
	}
	@Column(name = "source_datafile_url_type", length = 30)
	public String getSourceDatafileUrlType() {
		return this.sourceDatafileUrlType;
	}

	public void setSourceDatafileUrlType(String sourceDatafileUrlType) {
		this.sourceDatafileUrlType = sourceDatafileUrlType;
	}
	@Column(name = "source_datafile_path")
	public String getSourceDatafilePath() {
		return this.sourceDatafilePath;
	}

	public void setSourceDatafilePath(String sourceDatafilePath) {
		this.sourceDatafilePath = sourceDatafilePath;
	}
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "source_datafile_version", length = 29)
	public Date getSourceDatafileVersion() {
		return this.sourceDatafileVersion;
	}

	public void setSourceDatafileVersion(Date sourceDatafileVersion) {
		this.sourceDatafileVersion = sourceDatafileVersion;
	}
	@Column(name = "remote_login_name", length = 50)
	public String getRemoteLoginName() {
		return this.remoteLoginName;
	}

	public void setRemoteLoginName(String remoteLoginName) {
		this.remoteLoginName = remoteLoginName;
	}
	@Column(name = "remote_login_pwd", length = 50)
	public String getRemoteLoginPwd() {
		return this.remoteLoginPwd;
	}

	public void setRemoteLoginPwd(String remoteLoginPwd) {
		this.remoteLoginPwd = remoteLoginPwd;
	}
	@Column(name = "exec_count", nullable = false)
	public int getExecCount() {
		return this.execCount;
	}

	public void setExecCount(int execCount) {
		this.execCount = execCount;
	}
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "next_exec_time", length = 29)
	public Date getNextExecTime() {
		return this.nextExecTime;
	}

	public void setNextExecTime(Date nextExecTime) {
		this.nextExecTime = nextExecTime;
	}
	@Column(name = "resume_strategy", nullable = false)
	public int getResumeStrategy() {
		return this.resumeStrategy;
	}

	public void setResumeStrategy(int resumeStrategy) {
		this.resumeStrategy = resumeStrategy;
	}
	@Column(name = "resume_hours")
	public Integer getResumeHours() {
		return this.resumeHours;
	}

	public void setResumeHours(Integer resumeHours) {
		this.resumeHours = resumeHours;
	}
	@Column(name = "result_handle_type") 
	public Integer getResultHandleType() {
		return this.resultHandleType;
	}

	public void setResultHandleType(Integer resultHandleType) {
		this.resultHandleType = resultHandleType;
	}
	@Column(name = "result_template_path")
	public String getResultTemplatePath() {
		return this.resultTemplatePath;
	}

	public void setResultTemplatePath(String resultTemplatePath) {
		this.resultTemplatePath = resultTemplatePath;
	}
	@Column(name = "result_saved_url_type", length = 30)
	public String getResultSavedUrlType() {
		return this.resultSavedUrlType;
	}

	public void setResultSavedUrlType(String resultSavedUrlType) {
		this.resultSavedUrlType = resultSavedUrlType;
	}
	@Column(name = "result_saved_path")
	public String getResultSavedPath() {
		return this.resultSavedPath;
	}

	public void setResultSavedPath(String resultSavedPath) {
		this.resultSavedPath = resultSavedPath;
	}
	@Column(name = "result_saved_remote_login_name", length = 50)
	public String getResultSavedRemoteLoginName() {
		return this.resultSavedRemoteLoginName;
	}

	public void setResultSavedRemoteLoginName(String resultSavedRemoteLoginName) {
		this.resultSavedRemoteLoginName = resultSavedRemoteLoginName;
	}
	@Column(name = "result_saved_remote_login_pwd", length = 50)
	public String getResultSavedRemoteLoginPwd() {
		return this.resultSavedRemoteLoginPwd;
	}

	public void setResultSavedRemoteLoginPwd(String resultSavedRemoteLoginPwd) {
		this.resultSavedRemoteLoginPwd = resultSavedRemoteLoginPwd;
	}
	@Column(name = "result_mail_receiver") 
	public String getResultMailReceiver() {
		return this.resultMailReceiver;
	}

	public void setResultMailReceiver(String resultMailReceiver) {
		this.resultMailReceiver = resultMailReceiver;
	}
	@Column(name = "sub_tasks")
	public String getSubTasks() {
		return this.subTasks;
	}

	public void setSubTasks(String subTasks) {
		this.subTasks = subTasks;
	}
	@Column(name = "creator", nullable = false, length = 50)
	public String getCreator() {
		return this.creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "c_datetime", nullable = false, length = 29)
	public Date getcDatetime() {
		return this.cDatetime;
	}

	public void setcDatetime(Date cDatetime) {
		this.cDatetime = cDatetime;
	}
	@Column(name = "c_location", nullable = false)
	public int getcLocation() {
		return this.cLocation;
	}

	public void setcLocation(int cLocation) {
		this.cLocation = cLocation;
	}
	@Column(name = "modifier", length = 50)
	public String getModifier() {
		return this.modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "m_datetime", nullable = false, length = 29)
	public Date getmDatetime() {
		return this.mDatetime;
	}

	public void setmDatetime(Date mDatetime) {
		this.mDatetime = mDatetime;
	}
	@Column(name = "m_location")
	public Integer getmLocation() {
		return this.mLocation;
	}

	public void setmLocation(Integer mLocation) {
		this.mLocation = mLocation;
	}
	/**
	 * Length 50. The taskName comment says the name defaults from this value, but no code here
	 * derives it, so setTaskName must be called separately.
	 */
	@Column(name = "task_component", length = 50)
	public String getTaskComponent() {
		return taskComponent;
	}

	public void setTaskComponent(String taskComponent) {
		this.taskComponent = taskComponent;
	}

	@Column(name = "extra_info")
	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	@Column(name = "remote_trans_mode")
	public Integer getRemoteTransMode() {
		return remoteTransMode;
	}

	public void setRemoteTransMode(Integer remoteTransMode) {
		this.remoteTransMode = remoteTransMode;
	}

	@Column(name = "result_saved_remote_trans_mode")
	public Integer getResultSavedRemoteTransMode() {
		return resultSavedRemoteTransMode;
	}

	public void setResultSavedRemoteTransMode(Integer resultSavedRemoteTransMode) {
		this.resultSavedRemoteTransMode = resultSavedRemoteTransMode;
	}

}
