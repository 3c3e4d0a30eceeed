/*
 * Pairs a list of batch ids with a list of sync beans and stores both exactly as given, with no
 * copying, checking or link between their sizes or order.
 */
package com.mt.mtstar.domain.sync;

import java.util.List;

/**
 * A batch of sync beans with the ids of their batches.
 */
public class ContentBean<S extends SyncBean> {
	private List<String> batchIdList;
	private List<S> beanList;

	/**
	 * Leaves both lists null until their setters are called.
	 */
	public ContentBean() {
	}

	public ContentBean(List<String> batchIdList, List<S> beanList) {
		this.batchIdList = batchIdList;
		this.beanList = beanList;
	}

	public List<String> getBatchIdList() {
		return batchIdList;
	}

	public void setBatchIdList(List<String> batchIdList) {
		this.batchIdList = batchIdList;
	}

	public List<S> getBeanList() {
		return beanList;
	}

	public void setBeanList(List<S> beanList) {
		this.beanList = beanList;
	}
}
