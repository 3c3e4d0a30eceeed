package com.mt.mtstar.task.scheduler;

import com.mt.mtstar.domain.jms.TaskHeader;

/**
 * Common interface for scheduling tasks.
 */
public interface TaskScheduler {

	/**
	 * Schedule a task defined by taskHeader. 
	 *
	 * @param taskHeader the task header
	 * @return true, if successful
	 */
	public boolean schedule(TaskHeader taskHeader);

}
