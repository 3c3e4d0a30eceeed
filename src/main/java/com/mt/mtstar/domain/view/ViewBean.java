/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package com.mt.mtstar.domain.view;

public interface ViewBean {
}
