package com.mt.mtstar.domain.filter;

import com.mt.mtstar.common.constant.FieldValueMatchMode;
import com.mt.mtstar.common.constant.FieldValueType;
import com.mt.mtstar.domain.business.FilterFieldInfoDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Collects filter conditions in call order, one FilterFieldInfoDto per add call. Each add method
 * returns this so calls can be chained.
 */
public class CommonFilter implements DataFilter {
	private List<FilterFieldInfoDto> filterFieldList = new ArrayList<FilterFieldInfoDto>();

	private CommonFilter addValue(String fName, int vType, Object value,
			int matchMode) {
		getFilterFieldList().add(
				FilterFieldInfoDto.buildValueField(fName, vType, value,
						matchMode));
		return this;
	}

	public CommonFilter addExact(String fName, Short value) {
		addValue(fName, FieldValueType.SHORT, value, FieldValueMatchMode.EXACT);
		return this;
	}

	public CommonFilter addExact(String fName, Integer value) {
		addValue(fName, FieldValueType.INT, value, FieldValueMatchMode.EXACT);
		return this;
	}

	public CommonFilter addExact(String fName, Long value) {
		addValue(fName, FieldValueType.LONG, value, FieldValueMatchMode.EXACT);
		return this;
	}

	public CommonFilter addExact(String fName, Double value) {
		addValue(fName, FieldValueType.DOUBLE, value, FieldValueMatchMode.EXACT);
		return this;
	}

	public CommonFilter addExact(String fName, String value) {
		addValue(fName, FieldValueType.STRING, value, FieldValueMatchMode.EXACT);
		return this;
	}

	public CommonFilter addExact(String fName, Date value) {
		addValue(fName, FieldValueType.DATE, value, FieldValueMatchMode.EXACT);
		return this;
	}

	public CommonFilter addStart(String fName, String value) {
		addValue(fName, FieldValueType.STRING, value, FieldValueMatchMode.START);
		return this;
	}

	// /////////////////////以下是范围性匹配

	public CommonFilter addRange(String fName, int vType, Object from, Object to) {
		getFilterFieldList().add(
				FilterFieldInfoDto.buildRangeField(fName, vType, from, to));
		return this;
	}

	public CommonFilter addRange(String fName, int vType, Object from,
			Object to, boolean isExcludeFrom, boolean isExcludeTo) {
		getFilterFieldList().add(
				FilterFieldInfoDto.buildRangeField(fName, vType, from, to,
						isExcludeFrom, isExcludeTo));
		return this;
	}

	public CommonFilter addWithin(String fName, Collection<? extends Object> list) {
		// A null or empty collection adds no condition for this field.
		if (list == null || list.isEmpty()) {
			return this;
		} else {
			List<Object> objList = new ArrayList<Object>();
			// Copies the items into a new List<Object>, so later changes to the caller's
			// collection don't reach the stored condition.
			for (Object item : list) {
				objList.add(item);
			}
			getFilterFieldList().add(FilterFieldInfoDto.buildWithinField(fName, objList));
			return this;
		}
	}
	public CommonFilter addWithin(String fName, String[] array) {
		// The array is passed on as is, with no null or empty check.
		getFilterFieldList().add(FilterFieldInfoDto.buildWithinField(fName, array));
		return this;
	}

	public List<FilterFieldInfoDto> getFilterFieldList() {
		return filterFieldList;
	}

	/**
	 * Every add method goes through getFilterFieldList(), so later adds land in this list. With
	 * null, they throw NullPointerException.
	 */
	public void setFilterFieldList(List<FilterFieldInfoDto> filterFieldList) {
		this.filterFieldList = filterFieldList;
	}

}
