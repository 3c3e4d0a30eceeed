/*
 * After injection, asks the task service once for tasks that are enabled and not deleted, wraps
 * each in a TaskHeader and hands it to the task scheduler, logging any the scheduler refuses.
 */
package com.mt.mtstar.task.scheduler;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.jms.TaskHeader;
import com.mt.mtstar.service.TaskService;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands every stored task that is enabled and not deleted to the task scheduler at start.
 */
public class StoredTaskLoader {

	private static final Logger logger = LoggerFactory.getLogger(StoredTaskLoader.class);

	@Resource
	private TaskService taskService;

	@Resource
	private TaskScheduler taskScheduler;

	@PostConstruct
	public void scheduleStoredTasks() {
		CommonFilter filter = new CommonFilter().addExact("isEnabled", OnOffEnum.ON.value())
				.addExact("deleteFlag", OnOffEnum.OFF.value());
		for (Task task : taskService.list(filter, null)) {
			TaskHeader header = new TaskHeader(task);
			// A false return only logs a warning; the loop goes on scheduling the remaining tasks.
			if (!taskScheduler.schedule(header)) {
				logger.warn("Stored task could not be scheduled : " + header);
			}
		}
	}
}
