/*
 * Data access for TaskExec records with String ids; all behaviour is inherited.
 */
package com.mt.mtstar.dao;

import com.mt.mtstar.domain.entity.TaskExec;

public class TaskExecDao extends HibernateDaoImpl<TaskExec, String> {
}
