/*
 * Integer codes 1 to 3 for filtering by value, range or list.
 */
package com.mt.mtstar.common.constant;

public interface FilterType {
	public static final int BY_VALUE = 1;
	public static final int BY_RANGE = 2;
	public static final int BY_LIST = 3;
}
