/*
 * Integer codes for exact, prefix and anywhere matching of field values.
 */
package com.mt.mtstar.common.constant;

public interface FieldValueMatchMode {
	public static final int EXACT = 0;
	public static final int START = 1;
	public static final int ANYWHERE = 2;
}
