/*
 * Short status codes: 1 for OK, 0 for timeout, -1 for error.
 */
package com.mt.mtstar.common.constant;

public interface JsonStatus {
	public static final short OK = 1;
	public static final short TIMEOUT = 0;
	public static final short ERROR = -1;
}
