/*
 * Integer codes 1 and 2 for day-of-month or weekday-of-month dates.
 */
package com.mt.mtstar.common.constant;

public interface TaskTriggerMonthDateType {
	public static final int DAY_OF_MONTH = 1;
	// eg. 第四个星期一
	public static final int WEEKDAY_OF_MONTH = 2;
}
