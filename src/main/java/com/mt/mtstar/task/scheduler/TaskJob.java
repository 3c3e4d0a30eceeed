/*
 * Quartz job that updates the stored record whose id is in the merged job data. If the data flags
 * a task execution, it only raises that execution's retry count by one; otherwise it raises the
 * task's execution count and, when the firing trigger is secondary or flagged for next execution
 * time, recomputes the task's next execution time before saving. Missing records are logged and
 * skipped.
 */
package com.mt.mtstar.task.scheduler;

import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.TaskExecService;
import com.mt.mtstar.service.TaskService;

import java.util.Date;

import javax.annotation.Resource;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The job of a scheduled task: records each run on the task, or the retry on its execution.
 */
public class TaskJob implements Job {

	private static final Logger logger = LoggerFactory.getLogger(TaskJob.class);

	@Resource
	private TaskService taskService;

	@Resource
	private TaskExecService taskExecService;

	@Override
	public void execute(JobExecutionContext context) {
		JobDataMap map = context.getMergedJobDataMap();
		String id = map.getString(QuartzWrapperTaskScheduler.MAP_KEY_TASK_ID);

		// Boolean.TRUE.equals treats an absent or non-Boolean flag as false, so such jobs run as
		// plain tasks.
		if (Boolean.TRUE.equals(map.get(QuartzWrapperTaskScheduler.MAP_KEY_IS_TASK_EXEC))) {
			TaskExec taskExec = taskExecService.find(id);
			if (taskExec == null) {
				logger.warn("Task execution not found, skipped : " + id);
				return;
			}
			taskExec.setRetryCount(taskExec.getRetryCount() + 1);
			taskExecService.update(taskExec);
			return;
		}

		Task task = taskService.find(id);
		if (task == null) {
			logger.warn("Task not found, skipped : " + id);
			return;
		}
		task.setExecCount(task.getExecCount() + 1);

		Trigger trigger = context.getTrigger();
		JobDataMap triggerMap = trigger.getJobDataMap();
		boolean isSecondary = Boolean.TRUE.equals(triggerMap.get(QuartzWrapperTaskScheduler.TRIGGER_MAP_KEY_IS_SECONDARY_TRIGGER));
		if (isSecondary || Boolean.TRUE.equals(triggerMap.get(QuartzWrapperTaskScheduler.TRIGGER_MAP_KEY_IS_FOR_NEXT_EXEC_TIME))) {
			// Only a secondary trigger is passed into the computation; the next-execution-time
			// case passes null instead.
			task.setNextExecTime(QuartzWrapperTaskScheduler.computeTaskNextExecTime(
					(TaskHeader) map.get(QuartzWrapperTaskScheduler.MAP_KEY_TASK_HEADER), isSecondary ? trigger : null,
					(Date) map.get(QuartzWrapperTaskScheduler.MAP_KEY_TRIGGER_REPEATED_START)));
		}
		taskService.update(task);
	}
}
