/*
 * Holds one task's schedule and trigger settings as a Serializable value, built either from a task
 * definition or from a single execution of a task. The task constructors copy the task's trigger,
 * data-file and remote-login fields as they are. The execution constructor copies none of the
 * repeat, calendar, data-file or login fields and builds a one-shot trigger that runs now or at
 * the execution's next retry time. daysOfWeek parses the weekly day list, needSecondaryTrigger
 * picks out repeated every-N-days daily and repeated monthly schedules, and toString prints
 * everything with the password masked.
 */
package com.mt.mtstar.domain.jms;

import com.mt.mtstar.common.constant.TaskAction;
import com.mt.mtstar.common.constant.TaskExecModeEnum;
import com.mt.mtstar.common.constant.TaskTriggerTypeEnum;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class TaskHeader implements Serializable {

    /**
     * Fixed so that serialized instances stay readable by other builds of this class; changing it
     * makes deserializing older data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 4144260685012484907L;

    /**
     * From a task this equals the task id; from an execution it is a new random UUID, so each such
     * header gets its own id.
     */
    private String id;
    private String taskId;
    /**
     * True only when built from an execution or set through setTaskExec; the task constructors set
     * it false.
     */
    private boolean isTaskExec;
    private boolean isResume;
    /**
     * The task's getmDatetime value for task-built headers; the execution constructor sets it to
     * null.
     */
    private Date taskVersion;

    private String taskType;
    /**
     * Both constructors set TaskAction.ADD; any other action must come through setAction.
     */
    private int action;

    /**
     * Negated task number, e.g. task number 5 gives -5 and 12 gives -12; stays null when the task
     * has no number.
     */
    private Integer triggerPriority;
    private Date triggerStart;
    private Date triggerEnd;
    /**
     * Holds a TaskTriggerTypeEnum value() code; as an int it is 0 after the no-argument
     * constructor.
     */
    private int triggerType;
    /**
     * Holds a TaskExecModeEnum value() code, read by needSecondaryTrigger together with
     * triggerType.
     */
    private int triggerExecMode;

    private Date triggerFixedDatetime;

    private Date triggerRepeatedStart;
    private Date triggerRepeatedEnd;
    private Integer triggerRepeatedInterval;
    private String triggerIntervalUnit;

    private Integer triggerEveryDays;
    /**
     * Comma-separated integers, parsed by daysOfWeek only when triggerType is weekly.
     */
    private String triggerDaysOfWeek;

    private String triggerMonths;
    private Integer triggerMonthsDateType;
    private String triggerDaysOfMonth;
    private String triggerWeekdaysIndexOfMonth;
    private String triggerWeekdaysOfMonth;

    private String sourceDatafileUrlType;
    private String sourceDatafilePath;
    private Date sourceDatafileVersion;

    private String remoteLoginName;
    /**
     * Kept as given in the field and returned by its getter; only toString hides it.
     */
    private String remoteLoginPwd;
    private Integer remoteTransMode;

    /**
     * Neither constructor sets this; it is filled only through setCreator.
     */
    private String creator;

    //构造任务调度信息
    public TaskHeader() {
    }
    /**
     * Wraps the entity in a TaskBean so both task constructors share one copying path.
     */
    public TaskHeader(Task task) {
        this(new TaskBean(task));
    }
    /**
     * Copies the bean's fields one for one; the only derived values are the duplicated id, the two
     * false flags, the ADD action and the negated priority.
     */
    public TaskHeader(TaskBean task) {
        id = task.getId();
        taskId = task.getId();
        isTaskExec = false;
        isResume = false;
        taskVersion = task.getmDatetime();
        taskType =task.getTaskType();
        action=TaskAction.ADD;
        // The null check stops a NullPointerException from unboxing a missing task number.
        if(task.getTaskNo()!=null)
            triggerPriority =-task.getTaskNo();
        triggerStart= task.getScheduleStartDate();
        triggerEnd = task.getScheduleEndDate();
        triggerType = task.getTriggerType();
        triggerExecMode = task.getExecMode();
        triggerFixedDatetime= task.getFixedDatetime();

        triggerRepeatedStart = task.getRepeatedStart();
        triggerRepeatedEnd = task.getRepeatedEnd();
        triggerRepeatedInterval= task.getRepeatedInterval();
        triggerIntervalUnit= task.getIntervalUnit();

        triggerEveryDays=task.getEveryDays();
        triggerDaysOfWeek= task.getDaysOfWeek();

        triggerMonths= task.getMonths();
        triggerMonthsDateType= task.getMonthsDateType();
        triggerDaysOfMonth= task.getDaysOfMonth();
        triggerWeekdaysIndexOfMonth= task.getWeekdaysIndexOfMonth();
        triggerWeekdaysOfMonth= task.getWeekdaysOfMonth();

        sourceDatafileUrlType = task.getSourceDatafileUrlType();
        sourceDatafilePath = task.getSourceDatafilePath();
        sourceDatafileVersion = task.getSourceDatafileVersion();

        remoteLoginName = task.getRemoteLoginName();
        remoteLoginPwd = task.getRemoteLoginPwd();
        remoteTransMode=task.getRemoteTransMode();
    }
    /**
     * Leaves triggerEnd and every repeat, calendar, data-file and login field null; only the
     * one-shot timing is set, and taskExec.getTask() must not be null.
     */
    public TaskHeader(TaskExec taskExec, boolean isResume, boolean isStartNowOnce) {

        // A new UUID on each call, so two headers for the same execution differ in id while
        // sharing taskId, the execution's id.
        id = UUID.randomUUID().toString();
        taskId = taskExec.getId();
        isTaskExec = true;
        this.isResume = isResume;
        taskVersion = null;
        taskType =taskExec.getTask().getTaskType();
        action=TaskAction.ADD;
        if(taskExec.getTask().getTaskNo()!=null)
            triggerPriority =-taskExec.getTask().getTaskNo();

        // When true the retry time is not read at all and the run is immediate.
        if(isStartNowOnce){
            triggerType = TaskTriggerTypeEnum.ONCE.value();
            triggerExecMode =TaskExecModeEnum.IMMEDIATE.value();
        }else {
            Date now = new Date();
            Date execNextRetryTime = taskExec.getNextRetryTime();

            // Date.compareTo throws NullPointerException on a null retry time, so this path needs
            // one. Example: retry at 10:00 and now 10:05 gives ONCE/IMMEDIATE; now 09:50 gives
            // ONCE/APPOINTED with triggerStart 09:50 and triggerFixedDatetime 10:00; exactly 10:00
            // counts as due.
            if (now.compareTo(execNextRetryTime)>=0) {
                //立即执行
                triggerType = TaskTriggerTypeEnum.ONCE.value();
                triggerExecMode = TaskExecModeEnum.IMMEDIATE.value();
            } else {
                triggerStart = now;
                triggerType = TaskTriggerTypeEnum.ONCE.value();
                triggerExecMode = TaskExecModeEnum.APPOINTED.value();
                triggerFixedDatetime = execNextRetryTime;
            }
        }
    }
    /**
     * Returns a new empty set unless the trigger is weekly and the day list is present. Items go
     * through Integer.parseInt without trimming, so "1, 3" throws NumberFormatException on " 3",
     * and duplicates collapse, e.g. "1,3,3" gives {1,3}.
     */
    public Set<Integer> daysOfWeek(){
        Set<Integer> sets = new HashSet<>();
        if(triggerType== TaskTriggerTypeEnum.WEEKLY.value() && triggerDaysOfWeek!=null){
            String[] arrDays = triggerDaysOfWeek.split(",");
            for (String day: arrDays) {
                sets.add(Integer.parseInt(day));
            }
            return sets;
        }
        return sets;
    }
    //判断是否需要二次触发
    public boolean needSecondaryTrigger(){
        // Daily needs both repeated mode and an every-days count above 1: count 1 gives false, 2
        // gives true, and null is checked before unboxing. Any monthly trigger in repeated mode
        // gives true; every other case gives false.
        if ((triggerType == TaskTriggerTypeEnum.DAILY.value() && triggerEveryDays!=null && triggerEveryDays>1)
                && triggerExecMode == TaskExecModeEnum.REPEATED.value()) {
            return true;
        }else if((triggerType == TaskTriggerTypeEnum.MONTHLY.value()
                && triggerExecMode == TaskExecModeEnum.REPEATED.value())){
            return true;
        }
        return false;
    }
    @Override
    public String toString() {
        // The %n$s indexes are positional and must line up with the argument order below, 28 in
        // all. The password prints as "******" when set and as null when not, and creator is left
        // out.
        return String.format("[id:%1$s, taskId:%2$s, taskType:%3$s, action:%4$s, isTaskExec:%5$s, " +
                "triggerType:%6$s, triggerExecMode: %7$s, triggerFixedDatetime:%8$s, " +
                "triggerRepeatedStart:%9$s, triggerRepeatedEnd:%10$s, triggerRepeatedInterval:%11$s, intervalUnit:%12$s, " +
                "triggerEveryDays:%13$s, triggerDaysOfWeek:%14$s, " +
                "triggerMonths:%15$s, triggerMonthsDateType:%16$s, triggerDaysOfMonth:%17$s, triggerWeekdaysIndexOfMonth:%18$s, triggerWeekdaysOfMonth:%19$s, " +
                "triggerStart:%20$s, triggerEnd:%21$s, " +
                "isResume:%22$s, sourceDatafileUrlType:%23$s, sourceDatafilePath:%24$s, sourceDatafileVersion:%25$s, remoteLoginName:%26$s, remoteLoginPwd:%27$s, remoteTransMode:%28$s]",
                id, taskId, taskType, action, isTaskExec,
                triggerType, triggerExecMode, triggerFixedDatetime,
                triggerRepeatedStart, triggerRepeatedEnd,triggerRepeatedInterval, triggerIntervalUnit,
                triggerEveryDays, triggerDaysOfWeek,
                triggerMonths, triggerMonthsDateType, triggerDaysOfMonth, triggerWeekdaysIndexOfMonth, triggerWeekdaysOfMonth,
                triggerStart,triggerEnd,
                isResume, sourceDatafileUrlType, sourceDatafilePath, sourceDatafileVersion, remoteLoginName,
                remoteLoginPwd == null ? null : "******", remoteTransMode);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Reads the flag that marks execution-built headers.
     */
    public boolean isTaskExec() {
        return isTaskExec;
    }

    /**
     * Setting this does not change id or taskVersion, which the constructors set differently for
     * the two kinds.
     */
    public void setTaskExec(boolean taskExec) {
        isTaskExec = taskExec;
    }

    public Integer getTriggerPriority() {
        return triggerPriority;
    }

    /**
     * Constructors store the negated task number here; a value set directly is kept as given.
     */
    public void setTriggerPriority(Integer triggerPriority) {
        this.triggerPriority = triggerPriority;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public int getTriggerExecMode() {
        return triggerExecMode;
    }

    public void setTriggerExecMode(int triggerExecMode) {
        this.triggerExecMode = triggerExecMode;
    }

    public Date getTriggerFixedDatetime() {
        return triggerFixedDatetime;
    }

    /**
     * In the execution constructor this receives the next retry time when the trigger is
     * APPOINTED.
     */
    public void setTriggerFixedDatetime(Date triggerFixedDatetime) {
        this.triggerFixedDatetime = triggerFixedDatetime;
    }

    public Date getTriggerRepeatedStart() {
        return triggerRepeatedStart;
    }

    public void setTriggerRepeatedStart(Date triggerRepeatedStart) {
        this.triggerRepeatedStart = triggerRepeatedStart;
    }

    public Date getTriggerRepeatedEnd() {
        return triggerRepeatedEnd;
    }

    public void setTriggerRepeatedEnd(Date triggerRepeatedEnd) {
        this.triggerRepeatedEnd = triggerRepeatedEnd;
    }

    public Integer getTriggerRepeatedInterval() {
        return triggerRepeatedInterval;
    }

    public void setTriggerRepeatedInterval(Integer triggerRepeatedInterval) {
        this.triggerRepeatedInterval = triggerRepeatedInterval;
    }

    /**
     * Returns the raw comma-separated string; daysOfWeek gives the parsed set.
     */
    public String getTriggerDaysOfWeek() {
        return triggerDaysOfWeek;
    }

    public void setTriggerDaysOfWeek(String triggerDaysOfWeek) {
        this.triggerDaysOfWeek = triggerDaysOfWeek;
    }

    public String getTriggerIntervalUnit() {
        return triggerIntervalUnit;
    }

    public void setTriggerIntervalUnit(String intervalUnit) {
        this.triggerIntervalUnit = intervalUnit;
    }

    public Date getTriggerStart() {
        return triggerStart;
    }

    /**
     * In the execution constructor this is set to the construction time only on the APPOINTED
     * path.
     */
    public void setTriggerStart(Date triggerStart) {
        this.triggerStart = triggerStart;
    }

    public Date getTriggerEnd() {
        return triggerEnd;
    }

    public void setTriggerEnd(Date triggerEnd) {
        this.triggerEnd = triggerEnd;
    }

    public Integer getTriggerEveryDays() {
        return triggerEveryDays;
    }

    /**
     * Read by needSecondaryTrigger; values above 1 with a daily repeated trigger make it return
     * true.
     */
    public void setTriggerEveryDays(Integer triggerEveryDays) {
        this.triggerEveryDays = triggerEveryDays;
    }

    public String getTriggerMonths() {
        return triggerMonths;
    }

    public void setTriggerMonths(String triggerMonths) {
        this.triggerMonths = triggerMonths;
    }

    public Integer getTriggerMonthsDateType() {
        return triggerMonthsDateType;
    }

    public void setTriggerMonthsDateType(Integer triggerMonthsDateType) {
        this.triggerMonthsDateType = triggerMonthsDateType;
    }

    public String getTriggerDaysOfMonth() {
        return triggerDaysOfMonth;
    }

    public void setTriggerDaysOfMonth(String triggerDaysOfMonth) {
        this.triggerDaysOfMonth = triggerDaysOfMonth;
    }

    public String getTriggerWeekdaysIndexOfMonth() {
        return triggerWeekdaysIndexOfMonth;
    }

    public void setTriggerWeekdaysIndexOfMonth(String triggerWeekdaysIndexOfMonth) {
        this.triggerWeekdaysIndexOfMonth = triggerWeekdaysIndexOfMonth;
    }

    public String getTriggerWeekdaysOfMonth() {
        return triggerWeekdaysOfMonth;
    }

    public void setTriggerWeekdaysOfMonth(String triggerWeekdaysOfMonth) {
        this.triggerWeekdaysOfMonth = triggerWeekdaysOfMonth;
    }

    public boolean isResume() {
        return isResume;
    }

    /**
     * The execution constructor takes this flag from its caller; the task constructors set it
     * false.
     */
    public void setResume(boolean resume) {
        isResume = resume;
    }

    public Date getTaskVersion() {
        return taskVersion;
    }

    /**
     * A task-built header carries the task's modification datetime here, while an execution-built
     * one carries null.
     */
    public void setTaskVersion(Date taskVersion) {
        this.taskVersion = taskVersion;
    }

    public String getSourceDatafileUrlType() {
        return sourceDatafileUrlType;
    }

    public void setSourceDatafileUrlType(String sourceDatafileUrlType) {
        this.sourceDatafileUrlType = sourceDatafileUrlType;
    }

    public String getSourceDatafilePath() {
        return sourceDatafilePath;
    }

    public void setSourceDatafilePath(String sourceDatafilePath) {
        this.sourceDatafilePath = sourceDatafilePath;
    }

    public Date getSourceDatafileVersion() {
        return sourceDatafileVersion;
    }

    public void setSourceDatafileVersion(Date sourceDatafileVersion) {
        this.sourceDatafileVersion = sourceDatafileVersion;
    }

    public String getRemoteLoginName() {
        return remoteLoginName;
    }

    public void setRemoteLoginName(String remoteLoginName) {
        this.remoteLoginName = remoteLoginName;
    }

    /**
     * Returns the unmasked value, unlike toString.
     */
    public String getRemoteLoginPwd() {
        return remoteLoginPwd;
    }

    public void setRemoteLoginPwd(String remoteLoginPwd) {
        this.remoteLoginPwd = remoteLoginPwd;
    }

    public String getCreator() {
        return creator;
    }

    /**
     * Only way to fill creator; toString does not print it.
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    public Integer getRemoteTransMode() {
        return remoteTransMode;
    }

    /**
     * Copied from the task in the task constructors; the execution constructor leaves it null.
     */
    public void setRemoteTransMode(Integer remoteTransMode) {
        this.remoteTransMode = remoteTransMode;
    }
}
