/*
 * Integer codes 0 to 2 for no search, simple search and advanced search.
 */
package com.mt.mtstar.common.constant;

public interface SearchMode {
	public static final int NO_SEARCH = 0;
	public static final int SIMPLE_SEARCH = 1;
	public static final int ADV_SEARCH = 2;
}
