/*
 * Operator symbols for multiply, add and equals, held as strings.
 */
package com.mt.mtstar.common.constant;

public interface BatchOpType {
	public static final String MUL = "*";
	public static final String ADD = "+";
	public static final String EQUAL = "=";
}
