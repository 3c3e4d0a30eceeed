package com.mt.mtstar.domain.business;

import java.io.Serializable;

/**
 * the pagectrldto will be used when the result query information is returned
 * as page by page
 */
public class PageCtrlDto implements Serializable {

	private static final long serialVersionUID = -1263236071217005255L;

	/** The default page size, it is 10. */
	private int pageSize = 10;

	/** The current page number, by default 1. */
	private int currentPage = 1;

	/** Returns the total page amount. */
	private int pageAmount;

	/** Returns the total record amount. */
	private long recordAmount;

	/** The starting row number is that i should start the row number. */
	private long rowStart;

	/** The end row number is that i should end the row number. */
	private long rowEnd;

	/**
	 * Default constructor.
	 */
	public PageCtrlDto() {
	}

	/**
	 * Constructor with current page number and pageSize as parameters.
	 * 
	 * @param currentPage
	 *            int current page
	 * @param pageSize
	 *            int page size
	 */
	public PageCtrlDto(int currentPage, int pageSize) {
		this.pageSize = pageSize;
		this.currentPage = currentPage;
	}

	/**
	 * Constructor with pageSize as parameter.
	 * 
	 * @param pageSize
	 *            int page size
	 */
	public PageCtrlDto(int pageSize) {
		this.pageSize = pageSize;

	}

	/**
	 * Initialize page control object
	 * 
	 * @param allRecordTotal
	 *            total number of records
	 */
	public void initPage(long allRecordTotal) {

		// 设置页面信息
		setRecordAmount(allRecordTotal);
		setPageAmount((int) Math.ceil(allRecordTotal / (double) getPageSize()));

		// 防止当前页超限
		if (getCurrentPage() > getPageAmount()) {
			setCurrentPage(getPageAmount());
		} else if (getCurrentPage() < 1) {
			setCurrentPage(1);
		}

		if (allRecordTotal == 0) {
			return;
		}

		// 设置开始和结束的行标
		rowStart = (getCurrentPage() - 1) * getPageSize() + 1;
		rowEnd = (getCurrentPage() * getPageSize());
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @param currentPage
	 *            the currentPage to set
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * @return the pageAmount
	 */
	public int getPageAmount() {
		return pageAmount;
	}

	/**
	 * @param pageAmount
	 *            the pageAmount to set
	 */
	public void setPageAmount(int pageAmount) {
		this.pageAmount = pageAmount;
	}

	/**
	 * @return the recordAmount
	 */
	public long getRecordAmount() {
		return recordAmount;
	}

	/**
	 * @param recrodAmount
	 *            the recordAmount to set
	 */
	public void setRecordAmount(long recrodAmount) {
		this.recordAmount = recrodAmount;
	}

	/**
	 * @return the rowStart
	 */
	public long getRowStart() {
		return rowStart;
	}

	/**
	 * @param rowStart
	 *            the rowStart to set
	 */
	public void setRowStart(long rowStart) {
		this.rowStart = rowStart;
	}

	/**
	 * @return the rowEnd
	 */
	public long getRowEnd() {
		return rowEnd;
	}

	/**
	 * @param rowEnd
	 *            the rowEnd to set
	 */
	public void setRowEnd(long rowEnd) {
		this.rowEnd = rowEnd;
	}
}
