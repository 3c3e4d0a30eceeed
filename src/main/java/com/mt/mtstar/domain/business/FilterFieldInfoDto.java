/*
 * Holds one field condition used to build a where phrase: a single value with a match mode, a
 * from/to range with optional exclusive bounds, or a within list. The static builders fill fields
 * through the setters, and each setter records the kind of condition in filterType, so the last
 * setter that takes effect decides the kind. The static parseValue method keeps no state; it turns
 * raw input into the Java type picked by a FieldValueType constant.
 */
package com.mt.mtstar.domain.business;

import com.mt.mtstar.common.constant.Constants;
import com.mt.mtstar.common.constant.FieldValueType;
import com.mt.mtstar.common.constant.FilterType;
import com.mt.mtstar.common.util.DateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.springframework.util.StringUtils;

public class FilterFieldInfoDto {

	private String fieldName;
	private int valueType;
	private int filterType;
	private int valueMatchMode;

	/** This is the value used for creating where phrase. */
	private Object value;

	/** These range values are used for creating where phrase. */
	private Object from;
	private boolean isExcludeFrom;
	private Object to;
	private boolean isExcludeTo;

	/** Within is used for clause "field within (list)". */
	private Collection<Object> withinList;

	public static FilterFieldInfoDto buildValueField(String fName, int vType, Object value, int matchMode) {
		FilterFieldInfoDto f = new FilterFieldInfoDto();
		f.fieldName = fName;
		f.valueType = vType;
		f.setValue(value);
		f.valueMatchMode = matchMode;
		return f;
	}

	/**
	 * With both bounds null, neither setter changes filterType, so a new instance keeps the int
	 * default of 0.
	 */
	public static FilterFieldInfoDto buildRangeField(String fName, int vType, Object from, Object to) {
		FilterFieldInfoDto f = new FilterFieldInfoDto();
		f.fieldName = fName;
		f.valueType = vType;
		f.setFrom(from);
		f.setTo(to);
		return f;
	}

	/**
	 * The exclusion flags are set after the bounds and never change filterType.
	 */
	public static FilterFieldInfoDto buildRangeField(String fName, int vType, Object from, Object to,
			boolean isExcludeFrom, boolean isExcludeTo) {
		FilterFieldInfoDto f = new FilterFieldInfoDto();
		f.fieldName = fName;
		f.valueType = vType;
		f.setFrom(from);
		f.setTo(to);
		f.setExcludeFrom(isExcludeFrom);
		f.setExcludeTo(isExcludeTo);
		return f;
	}

	/**
	 * A null or empty list leaves filterType unset, unlike setValue, which always sets it.
	 */
	public static FilterFieldInfoDto buildWithinField(String fName, Collection<Object> list) {
		FilterFieldInfoDto f = new FilterFieldInfoDto();
		f.fieldName = fName;
		f.setWithinList(list);
		return f;
	}

	/**
	 * A null or empty array returns null instead of a filter, so callers must check the result
	 * before using it.
	 */
	public static FilterFieldInfoDto buildWithinField(String fName, String[] array) {
		if (array == null || array.length == 0) {
			return null;
		} else {
			FilterFieldInfoDto f = new FilterFieldInfoDto();
			f.fieldName = fName;
			List<Object> list = new ArrayList<Object>();
			for (String item : array) {
				list.add(item);
			}
			f.setWithinList(list);
			return f;
		}
	}

	/**
	 * Value types: 0 short, 1 integer, 2 long, 3 double, 4 object, 5 date.
	 */
	public static Object parseValue(Object value, int valueType, boolean isForUpdate, Logger logger) {
		if (value == null) {
			return null;
		}

		String text = value.toString();
		// Empty text goes to the else branch for every type except STRING, which returns the
		// original object unchanged. Whitespace-only text is not empty, so a numeric type would
		// throw NumberFormatException from valueOf.
		if (!StringUtils.isEmpty(text) || FieldValueType.STRING == valueType) {
			if (FieldValueType.STRING == valueType) {
				return value;
			} else if (valueType == FieldValueType.SHORT) {
				return Short.valueOf(text);
			} else if (FieldValueType.LONG == valueType) {
				return Long.valueOf(text);
			} else if (FieldValueType.INT == valueType) {
				return Integer.valueOf(text);
			} else if (FieldValueType.DOUBLE == valueType) {
				return Double.valueOf(text);
			} else if (FieldValueType.DATE == valueType) {
				try {
					// Text containing a colon is parsed with the date-time format, otherwise with
					// the date-only format; a parse failure is logged and rethrown as
					// IllegalArgumentException.
					return DateUtils.string2Date(text, text.contains(":") ? Constants.SIMPLE_DATE_TIME_FORMAT : Constants.DATE_FORMAT);
				} catch (ParseException e) {
					logger.error("Parse date error!");
					throw new IllegalArgumentException("Parse date error: " + text, e);
				}
			} else {
				// A type code matching none of the branches yields null.
				return null;
			}
		} else {
			// For updates, empty text becomes zero for LONG, INT and DOUBLE. For example, ("",
			// INT, true) returns 0 while ("", INT, false) returns null; SHORT and DATE still
			// return null.
			if (isForUpdate) {
				if (FieldValueType.LONG == valueType) {
					return new Long(0);
				} else if (FieldValueType.INT == valueType) {
					return new Integer(0);
				} else if (FieldValueType.DOUBLE == valueType) {
					return new Double(0.0);
				}
			}

			return null;
		}
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public int getFilterType() {
		return filterType;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Sets BY_VALUE even when value is null, replacing an earlier range or list kind.
	 */
	public void setValue(Object value) {
		this.value = value;
		// value filter
		this.filterType = FilterType.BY_VALUE;
	}

	public int getValueMatchMode() {
		return valueMatchMode;
	}

	public void setValueMatchMode(int textSearchMode) {
		this.valueMatchMode = textSearchMode;
	}

	public Object getFrom() {
		return from;
	}

	/**
	 * Only a non-null bound switches the kind to BY_RANGE, so clearing a bound keeps the previous
	 * kind.
	 */
	public void setFrom(Object from) {
		this.from = from;
		if (from != null) {
			// range filter
			this.filterType = FilterType.BY_RANGE;
		}
	}

	public Object getTo() {
		return to;
	}

	public void setTo(Object to) {
		this.to = to;
		if (to != null) {
			// range filter
			this.filterType = FilterType.BY_RANGE;
		}
	}

	public Collection<Object> getWithinList() {
		return withinList;
	}

	public void setWithinList(Collection<Object> withinList) {
		this.withinList = withinList;
		if (withinList != null && !withinList.isEmpty()) {
			// within filter
			this.filterType = FilterType.BY_LIST;
		}
	}

	public boolean isExcludeFrom() {
		return isExcludeFrom;
	}

	public void setExcludeFrom(boolean isExcludeFrom) {
		this.isExcludeFrom = isExcludeFrom;
	}

	public boolean isExcludeTo() {
		return isExcludeTo;
	}

	public void setExcludeTo(boolean isExcludeTo) {
		this.isExcludeTo = isExcludeTo;
	}
}
