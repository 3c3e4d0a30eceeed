package com.mt.mtstar.domain.sync;

/**
 * The request posted to the sync server: the content compressed by GzipUtils.
 */
public class SyncRequestParamBean {
	private String content;

	public SyncRequestParamBean() {
	}

	public SyncRequestParamBean(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
