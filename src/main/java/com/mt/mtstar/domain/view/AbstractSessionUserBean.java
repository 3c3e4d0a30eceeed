package com.mt.mtstar.domain.view;

import java.io.Serializable;

/**
 * The user kept in the session under Constants.SESSION_USER.
 */
public abstract class AbstractSessionUserBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
