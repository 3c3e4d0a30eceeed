/*
 * Checks TaskService and TaskExecService against the database: create, find, update and delete,
 * batch field updates with operators, filtered, ordered and paged lists, projections, counts, and
 * batch create and delete by store. Each test starts from empty tables and checks results through
 * both the services and plain SQL over JDBC.
 */
package com.mt.mtstar.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import com.mt.mtstar.common.constant.BatchOpType;
import com.mt.mtstar.common.constant.Constants;
import com.mt.mtstar.common.constant.FieldValueType;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;
import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.business.PageCtrlDto;
import com.mt.mtstar.domain.business.UpdateFieldInfoDto;
import com.mt.mtstar.domain.entity.Task;
import com.mt.mtstar.domain.entity.TaskExec;
import com.mt.mtstar.domain.filter.CommonFilter;

@SpringJUnitConfig(locations = "classpath:applicationContext.xml")
public class TaskServiceTest {

	@Resource
	private TaskService taskService;
	@Resource
	private TaskExecService taskExecService;
	@Resource
	private DataSource dataSource;

	private JdbcTemplate jdbc;

	/**
	 * Builds an unsaved task for the local store, scheduled, owned by root, named after its number
	 * and stamped with the current time.
	 */
	public static Task newTask(int taskNo) {
		Task t = new Task();
		t.setTaskNo(taskNo);
		t.setTaskName("task " + taskNo);
		t.setStores(Constants.LOCAL_STORE_ID);
		t.setTaskType(Constants.SCHEDULED);
		t.setCreator(Constants.LOGIN_NAME_ROOT);
		t.setcDatetime(new Date());
		t.setmDatetime(new Date());
		return t;
	}

	/**
	 * The execution points at its task and takes the task's modify time as its version.
	 */
	private TaskExec newExec(Task task, int storeNo) {
		TaskExec e = new TaskExec();
		e.setTask(task);
		e.setStoreNo(storeNo);
		e.setTaskVersion(task.getmDatetime());
		e.setcDatetime(new Date());
		e.setmDatetime(new Date());
		return e;
	}

	private List<Integer> taskNos(List<Task> tasks) {
		return tasks.stream().map(Task::getTaskNo).collect(Collectors.toList());
	}

	private List<Integer> listTaskNos(CommonFilter filter) {
		return taskNos(taskService.list(filter, Arrays.asList(new OrderByDto("taskNo"))));
	}

	@BeforeEach
	void clean() {
		jdbc = new JdbcTemplate(dataSource);
		// Executions are deleted before tasks, as a reference from executions to tasks would
		// require.
		jdbc.update("delete from t_task_exec");
		jdbc.update("delete from t_task");
	}

	@Test
	void createFindUpdateDelete() {
		Task task = newTask(1);
		taskService.create(task);
		assertEquals("task 1", taskService.find(task.getId()).getTaskName());

		task.setTaskName("renamed");
		taskService.update(task);
		assertEquals("renamed", jdbc.queryForObject("select task_name from t_task where id = ?", String.class, task.getId()));

		taskService.delete(task);
		// find gives null once the row is deleted.
		assertNull(taskService.find(task.getId()));

		List<Task> tasks = Arrays.asList(newTask(2), newTask(3), newTask(4));
		taskService.create(tasks);
		tasks.forEach(t -> t.setIsEnabled((short) 1));
		taskService.update(tasks);
		// The list update is checked with SQL, not through the service.
		assertEquals(3, jdbc.queryForObject("select count(*) from t_task where is_enabled = 1", Integer.class));

		taskService.delete(Arrays.asList(tasks.get(0).getId(), tasks.get(1).getId()));
		// Tasks 2 and 3 were deleted by id, so only 4 is left.
		assertEquals(Arrays.asList(4), listTaskNos(null));
	}

	@Test
	void updateFieldsByIdsWithEachOperator() {
		Task a = newTask(1);
		Task b = newTask(2);
		Task untouched = newTask(3);
		taskService.create(Arrays.asList(a, b, untouched));
		List<String> ids = Arrays.asList(a.getId(), b.getId());

		// execCount goes 5, then 5 + 2 = 7, then 7 * 3 = 21; task 3 is not in the id list and
		// keeps 0.
		taskService.update(Arrays.asList(new UpdateFieldInfoDto("execCount", BatchOpType.EQUAL, 5),
				new UpdateFieldInfoDto("taskName", BatchOpType.EQUAL, "batch")), ids);
		taskService.update(Arrays.asList(new UpdateFieldInfoDto("execCount", BatchOpType.ADD, 2)), ids);
		taskService.update(Arrays.asList(new UpdateFieldInfoDto("execCount", BatchOpType.MUL, 3)), ids);

		assertEquals(Arrays.asList("batch|21", "batch|21", "task 3|0"), jdbc.queryForList(
				"select task_name || '|' || exec_count from t_task order by task_no", String.class));

		TaskExec exec = newExec(a, 1);
		taskExecService.create(exec);
		taskExecService.update(Arrays.asList(new UpdateFieldInfoDto("retryCount", BatchOpType.ADD, 1)),
				Arrays.asList(exec.getId()));
		// retryCount rises by 1 from its initial value of zero.
		assertEquals(1, taskExecService.find(exec.getId()).getRetryCount());
	}

	@Test
	void listWithFiltersOrderedAndPaged() {
		List<Task> tasks = new ArrayList<Task>();
		for (int no : new int[] { 1, 2, 10, 12, 21, 30 }) {
			Task t = newTask(no);
			t.setTaskName(no % 2 == 0 ? "even " + no : "odd " + no);
			tasks.add(t);
		}
		taskService.create(tasks);

		assertEquals(Arrays.asList(12), listTaskNos(new CommonFilter().addExact("taskNo", 12)));
		assertEquals(Arrays.asList(21), listTaskNos(new CommonFilter().addExact("taskName", "odd 21")));
		// A text start matches "odd 1" and "odd 21".
		assertEquals(Arrays.asList(1, 21), listTaskNos(new CommonFilter().addStart("taskName", "odd")));
		// a numeric start matches the number cast to text
		CommonFilter numericStart = new CommonFilter();
		numericStart.getFilterFieldList().add(FilterFieldInfoDto
				.buildValueField("taskNo", FieldValueType.INT, 1, 1));
		// 1, 10 and 12 read as text start with "1"; 21 does not.
		assertEquals(Arrays.asList(1, 10, 12), listTaskNos(numericStart));
		// filter text that is no date is refused, not read as today
		assertThrows(IllegalArgumentException.class, () -> FilterFieldInfoDto.parseValue("not a date", 5, false,
				org.slf4j.LoggerFactory.getLogger(getClass())));

		// By default both ends are included, so 2 through 12 gives 2, 10 and 12.
		assertEquals(Arrays.asList(2, 10, 12), listTaskNos(new CommonFilter().addRange("taskNo", FieldValueType.INT, 2, 12)));
		// The two true flags drop both ends, leaving only 10.
		assertEquals(Arrays.asList(10), listTaskNos(new CommonFilter().addRange("taskNo", FieldValueType.INT, 2, 12, true, true)));
		// A null upper bound leaves the range open above 20.
		assertEquals(Arrays.asList(21, 30), listTaskNos(new CommonFilter().addRange("taskNo", FieldValueType.INT, 20, null)));
		// Values with no matching row, like 99, are simply not found.
		assertEquals(Arrays.asList(2, 30), listTaskNos(new CommonFilter().addWithin("taskNo", Arrays.asList(2, 30, 99))));
		// The second argument true sorts in descending order.
		assertEquals(Arrays.asList(30, 21, 12, 10, 2, 1),
				taskNos(taskService.list(null, Arrays.asList(new OrderByDto("taskNo", true)))));

		PageCtrlDto page = new PageCtrlDto(2, 4);
		// Page 2 of size 4 over 6 rows holds the 5th and 6th: 21 and 30.
		assertEquals(Arrays.asList(21, 30), taskNos(taskService.list(null, Arrays.asList(new OrderByDto("taskNo")), page)));
		// The page count is 6 / 4 rounded up, which is 2, and the first row of page 2 is the 5th,
		// counted from 1.
		assertEquals(2, page.getPageAmount());
		assertEquals(5, page.getRowStart());
		assertEquals(6, page.getRecordAmount());
		// a page past the last is moved to the last
		PageCtrlDto beyond = new PageCtrlDto(9, 5);
		// Page 9 of size 5 is moved to page 2, the last, which holds only 30.
		assertEquals(Arrays.asList(30), taskNos(taskService.list(null, Arrays.asList(new OrderByDto("taskNo")), beyond)));
		// No match with a default page gives an empty list.
		assertTrue(taskService.list(new CommonFilter().addExact("taskNo", 99), null, new PageCtrlDto()).isEmpty());
	}

	@Test
	void projectionCountAndExist() {
		taskService.create(Arrays.asList(newTask(1), newTask(2), newTask(3)));
		List<OrderByDto> byNo = Arrays.asList(new OrderByDto("taskNo"));

		// Each row is a map keyed by the property names asked for.
		List<Map<String, Object>> names = taskService.listProjection(Arrays.asList("taskName"), null, byNo, null);
		assertEquals(Arrays.asList(Collections.singletonMap("taskName", "task 1"), Collections.singletonMap("taskName", "task 2"),
				Collections.singletonMap("taskName", "task 3")), names);

		List<Map<String, Object>> rows = taskService.listProjection(Arrays.asList("taskNo", "taskName", "ignored_"),
				new CommonFilter().addRange("taskNo", FieldValueType.INT, 2, null), byNo, null);
		assertEquals(2, rows.size());
		assertEquals(2, rows.get(0).get("taskNo"));
		assertEquals("task 2", rows.get(0).get("taskName"));
		// A name ending in "_" is left out of the result maps.
		assertFalse(rows.get(0).containsKey("ignored_"));
		// When only such names are asked for, the result is empty.
		assertTrue(taskService.listProjection(Arrays.asList("x_"), null, byNo, null).isEmpty());

		assertEquals(3, taskService.count(null));
		assertEquals(1, taskService.count(new CommonFilter().addExact("taskNo", 3)));
		// exist is true when at least one row matches the filter.
		assertTrue(taskService.exist(new CommonFilter().addExact("taskName", "task 2")));
		assertFalse(taskService.exist(new CommonFilter().addExact("taskName", "task 9")));
	}

	@Test
	void batchCreateAndDeleteByStore() {
		Task task = newTask(1);
		taskService.batchCreate(Arrays.asList(task, newTask(2)));
		assertEquals(2, taskService.count(null));

		taskExecService.batchCreate(Arrays.asList(newExec(task, 1), newExec(task, 1), newExec(task, 2)));
		// Both executions of store 1 are removed; only store 2's remains.
		taskExecService.deleteByStore(1);

		assertEquals(Arrays.asList(2), jdbc.queryForList("select store_no from t_task_exec", Integer.class));
	}
}
