/*
 * Integer codes 0 to 3 for add, update, delete and run-at-once actions.
 */
package com.mt.mtstar.common.constant;

public interface TaskAction {
	public static final int ADD = 0;
	public static final int UPDATE = 1;
	public static final int DELETE = 2;
	public static final int RUN_AT_ONCE = 3;
}
