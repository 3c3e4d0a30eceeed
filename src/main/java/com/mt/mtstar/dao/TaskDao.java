/*
 * Data access for Task entities with String ids; all behaviour is inherited.
 */
package com.mt.mtstar.dao;

import com.mt.mtstar.domain.entity.Task;

public class TaskDao extends HibernateDaoImpl<Task, String> {
}
