/*
 * Trigger types with integer codes 0 to 4 and resource keys. getResouceName returns the key for a
 * matching code, or null when none matches.
 */
package com.mt.mtstar.common.constant;

public enum TaskTriggerTypeEnum {

	/**
	 * MONTHLY carries an empty resource key, so getResouceName(3) returns an empty string rather
	 * than null.
	 */
	ONCE(0, "ui_fields_task_frequence_once"), DAILY(1, "ui_fields_task_frequence_daily"), WEEKLY(2,
			"ui_fields_task_frequence_weekly"), MONTHLY(3, ""), FILE_CHANGE(4, "ui_task_trigger_by_file_change");
	private Integer value;
	private String resourceName;

	TaskTriggerTypeEnum(Integer value, String resourceName) {
		this.value = value;
		this.resourceName = resourceName;
	}

	public static String getResouceName(Integer value) {
		for (TaskTriggerTypeEnum s : TaskTriggerTypeEnum.values()) {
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
