package com.mt.mtstar.domain.business;

import java.io.Serializable;

public class OrderByDto implements Serializable {

	private static final long serialVersionUID = -5525707134586194221L;

	/** Descend order. */
	public static final String DESC = "desc";
	/** Ascend order. */
	public static final String ASC = "asc";

	/**
	 * ascend or descend
	 */
	private boolean isDesc;
	/**
	 * column name related to table field
	 */
	private String columnName;

	/**
	 * default constructor without parameter
	 */
	public OrderByDto() {
	}

	/**
	 * Constructor of this class 这个构造器默认采用正序排列
	 * 
	 * @param cName
	 *            name of a table column
	 */
	public OrderByDto(String cName) {
		this.columnName = cName;
	}

	/**
	 * Constructor of this class
	 * 
	 * @param column
	 *            name of a table column
	 * @param aIsDesc
	 *            true for descending order
	 */
	public OrderByDto(String column, boolean aIsDesc) {
		this.columnName = column;
		this.isDesc = aIsDesc;
	}

	/**
	 * @return the isDesc
	 */
	public boolean isDesc() {
		return isDesc;
	}

	/**
	 * @param isDesc
	 *            the isDesc to set
	 */
	public void setDesc(boolean isDesc) {
		this.isDesc = isDesc;
	}

	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}

	/**
	 * @param columnName
	 *            the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
