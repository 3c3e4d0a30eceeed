/*
 * Service for TaskExec records whose inherited generic operations run through the injected
 * TaskExecDao.
 */
package com.mt.mtstar.service;

import com.mt.mtstar.dao.Dao;
import com.mt.mtstar.dao.TaskExecDao;
import com.mt.mtstar.domain.entity.TaskExec;

import javax.annotation.Resource;

public class TaskExecService extends GenericServiceImpl<TaskExec, String> {

	@Resource
	private TaskExecDao taskExecDao;

	@Override
	public Dao<TaskExec, String> getDefaultDao() {
		// Returns null until the container injects taskExecDao.
		return taskExecDao;
	}
}
