package com.mt.mtstar.domain.business;

/**
 * A field to update by ids: fieldName = fieldValue, or fieldName = fieldName op fieldValue
 * where op is a BatchOpType value.
 */
public class UpdateFieldInfoDto {

	private String fieldName;
	private String op;
	private Object fieldValue;

	public UpdateFieldInfoDto() {
	}

	public UpdateFieldInfoDto(String fieldName, String op, Object fieldValue) {
		this.fieldName = fieldName;
		this.op = op;
		this.fieldValue = fieldValue;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public Object getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(Object fieldValue) {
		this.fieldValue = fieldValue;
	}
}
