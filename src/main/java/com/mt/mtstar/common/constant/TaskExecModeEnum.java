/*
 * Task execution modes with integer codes 1 to 3 and resource keys. getResouceName scans the
 * values for a matching code and returns its key, or null if none matches, which includes a null
 * code.
 */
package com.mt.mtstar.common.constant;

public enum TaskExecModeEnum {

	IMMEDIATE(1, "task_execmode_immediate"), APPOINTED(2, "task_execmode_appointed"), REPEATED(3, "task_execmode_repeated");
	private Integer value;
	private String resourceName;

	TaskExecModeEnum(Integer value, String resourceName) {
		this.value = value;
		this.resourceName = resourceName;
	}

	public static String getResouceName(Integer value) {
		for (TaskExecModeEnum s : TaskExecModeEnum.values()) {
			if (s.value().equals(value)) {
				return s.resourceName;
			}
		}
		return null;
	}

	public Integer value() {
		return value;
	}

	public String resourceName() {
		return resourceName;
	}

}
