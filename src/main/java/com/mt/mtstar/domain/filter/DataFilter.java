/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.mt.mtstar.domain.filter;

public interface DataFilter {
}
