/*
 * Maps one row of the t_task_exec table in the public schema as a JPA entity linked to a parent
 * Task. Every mapping annotation sits on a getter, so the persistence provider reads and writes
 * state through the getter/setter pairs rather than the fields. Each new instance carries its own
 * random UUID key. The columns hold a store number, run timestamps, status and result codes, and
 * automatic retry settings and counters.
 */
package com.mt.mtstar.domain.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * Entity Bean - TaskExec
 *
 */
@Entity
@Table(name = "t_task_exec", schema = "public")
public class TaskExec implements Serializable {
	private static final long serialVersionUID = 3779140170064805584L;
	/**
	 * Each new object gets a random UUID string here. Its 36-character text form fits the id
	 * column length exactly.
	 */
	private String id = UUID.randomUUID().toString();
	private Task task;
	/**
	 * Primitive fields like this one map to NOT NULL columns, so a new instance writes 0 for them
	 * unless a setter is called first.
	 */
	private int storeNo;
	private Date taskVersion;
	private short isRunAtOnce;
	private Date lastBDatetime;
	private Date lastEDatetime;
	private int status;
	private String runningSubTask;
	/**
	 * Boxed so that a missing result is stored as SQL NULL rather than defaulting to 0 the way the
	 * int columns do.
	 */
	private Integer result;
	private Integer resultDetail;
	private String importInfo;
	private int retryCount; // 已经重试的次数
	private Date retryInitTime; // 重试的时间计数起始点
	private Date nextRetryTime; // 下次自动重试的时间
	private int totalRetryCount; // 自动重试的总次数
	/**
	 * These three retry limits are nullable Integers, so reading them into an int throws
	 * NullPointerException when they are unset.
	 */
	private Integer retryInterval;
	private Integer retryCountLimit;
	private Integer retryDurationLimit;
	private Date cDatetime;
	private Date mDatetime;
	private short syncStatus;

	@Id
	@GenericGenerator(name = "generator", strategy = "assigned")
	@GeneratedValue(generator = "generator")
	@Column(name = "id", unique = true, nullable = false, length = 36)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Lazy fetching loads the Task only on first access, so reading its fields after the
	 * persistence session has closed can fail. Because task_id is NOT NULL, a Task must be set
	 * before this row is saved.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "task_id", nullable = false)
	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
	}

	@Column(name = "store_no", nullable = false)
	public int getStoreNo() {
		return storeNo;
	}

	public void setStoreNo(int storeNo) {
		this.storeNo = storeNo;
	}

	/**
	 * Stored as a full timestamp in a NOT NULL column, so it must be set before an insert.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "task_version", nullable = false, length = 29)
	public Date getTaskVersion() {
		return taskVersion;
	}

	public void setTaskVersion(Date taskVersion) {
		this.taskVersion = taskVersion;
	}

	@Column(name = "is_run_at_once", nullable = false)
	public short getIsRunAtOnce() {
		return isRunAtOnce;
	}

	public void setIsRunAtOnce(short isRunAtOnce) {
		this.isRunAtOnce = isRunAtOnce;
	}

	/**
	 * Nullable timestamp columns, so they may be absent until a run has set them.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_b_datetime", length = 29)
	public Date getLastBDatetime() {
		return this.lastBDatetime;
	}

	public void setLastBDatetime(Date lastBDatetime) {
		this.lastBDatetime = lastBDatetime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "last_e_datetime", length = 29)
	public Date getLastEDatetime() {
		return this.lastEDatetime;
	}

	public void setLastEDatetime(Date lastEDatetime) {
		this.lastEDatetime = lastEDatetime;
	}

	@Column(name = "status", nullable = false)
	public int getStatus() {
		return this.status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Column(name = "running_sub_task", length = 100)
	public String getRunningSubTask() {
		return runningSubTask;
	}

	public void setRunningSubTask(String runningSubTask) {
		this.runningSubTask = runningSubTask;
	}

	@Column(name = "result")
	public Integer getResult() {
		return this.result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	@Column(name = "result_detail")
	public Integer getResultDetail() {
		return resultDetail;
	}

	public void setResultDetail(Integer resultDetail) {
		this.resultDetail = resultDetail;
	}

	@Column(name = "import_info")
	public String getImportInfo() {
		return this.importInfo;
	}

	public void setImportInfo(String importInfo) {
		this.importInfo = importInfo;
	}

	@Column(name = "retry_count", nullable = false)
	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "retry_init_time", length = 29)
	public Date getRetryInitTime() {
		return retryInitTime;
	}

	public void setRetryInitTime(Date retryInitTime) {
		this.retryInitTime = retryInitTime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "next_retry_time", length = 29)
	public Date getNextRetryTime() {
		return nextRetryTime;
	}

	public void setNextRetryTime(Date nextRetryTime) {
		this.nextRetryTime = nextRetryTime;
	}

	/**
	 * Kept apart from retryCount, and like it a NOT NULL column that starts at 0 on a new
	 * instance.
	 */
	@Column(name = "total_retry_count", nullable = false)
	public int getTotalRetryCount() {
		return totalRetryCount;
	}

	public void setTotalRetryCount(int totalRetryCount) {
		this.totalRetryCount = totalRetryCount;
	}

	@Column(name = "retry_interval")
	public Integer getRetryInterval() {
		return retryInterval;
	}

	public void setRetryInterval(Integer retryInterval) {
		this.retryInterval = retryInterval;
	}

	@Column(name = "retry_count_limit")
	public Integer getRetryCountLimit() {
		return retryCountLimit;
	}

	public void setRetryCountLimit(Integer retryCountLimit) {
		this.retryCountLimit = retryCountLimit;
	}

	@Column(name = "retry_duration_limit")
	public Integer getRetryDurationLimit() {
		return retryDurationLimit;
	}

	public void setRetryDurationLimit(Integer retryDurationLimit) {
		this.retryDurationLimit = retryDurationLimit;
	}

	/**
	 * Nothing in this class fills the creation and modification timestamps. Callers must set both
	 * before saving or the NOT NULL constraints reject the write.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "c_datetime", nullable = false, length = 29)
	public Date getcDatetime() {
		return cDatetime;
	}

	public void setcDatetime(Date cDatetime) {
		this.cDatetime = cDatetime;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "m_datetime", nullable = false, length = 29)
	public Date getmDatetime() {
		return mDatetime;
	}

	public void setmDatetime(Date mDatetime) {
		this.mDatetime = mDatetime;
	}

	/**
	 * A short mapped to a NOT NULL column, so a new instance is saved with 0 unless set.
	 */
	@Column(name = "sync_status", nullable = false)
	public short getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(short syncStatus) {
		this.syncStatus = syncStatus;
	}

}
