package com.mt.mtstar.domain.view;

/**
 * The answer to a JSON request; status is a JsonStatus value.
 */
public class JsonResultBean {
	private short status;

	public JsonResultBean() {
	}

	public JsonResultBean(short status) {
		this.status = status;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}
}
