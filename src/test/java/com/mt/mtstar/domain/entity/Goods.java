/*
 * Maps the t_test_goods table as a JPA entity with public fields, so the tests can build rows and
 * read ids directly.
 */
package com.mt.mtstar.domain.entity;

import java.util.Date;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A data entity kept per store and folder, unique by code within them; for the tests only.
 */
@Entity
@Table(name = "t_test_goods")
public class Goods {
	/**
	 * A random UUID is set at construction, so each row has an id before it is saved and tests can
	 * key maps by it.
	 */
	@Id
	@Column(name = "id", length = 36)
	public String id = UUID.randomUUID().toString();
	@Column(name = "folder_no")
	public int folderNo;
	@Column(name = "store_no")
	public int storeNo;
	@Column(name = "code")
	public String code;
	@Column(name = "name")
	public String name;
	@Column(name = "price")
	public Double price;
	@Column(name = "m_datetime")
	public Date mDatetime;

	public Goods() {
	}

	/**
	 * mDatetime is left null here; tests that need it set it afterwards.
	 */
	public Goods(int folderNo, int storeNo, String code, String name, Double price) {
		this.folderNo = folderNo;
		this.storeNo = storeNo;
		this.code = code;
		this.name = name;
		this.price = price;
	}
}
