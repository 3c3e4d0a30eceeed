/*
 * Service for Task entities; its inherited generic operations use the injected TaskDao returned by
 * getDefaultDao.
 */
package com.mt.mtstar.service;

import com.mt.mtstar.dao.Dao;
import com.mt.mtstar.dao.TaskDao;
import com.mt.mtstar.domain.entity.Task;

import javax.annotation.Resource;

public class TaskService extends GenericServiceImpl<Task, String> {

	@Resource
	private TaskDao taskDao;

	@Override
	public Dao<Task, String> getDefaultDao() {
		return taskDao;
	}
}
