/*
 * Maps the short flags 1 and 0 to resource keys for yes and no. getResouceName returns an empty
 * string, not null, for an unmatched or null code.
 */
package com.mt.mtstar.common.constant;

public enum OnOffEnum {
	ON((short) 1, "ui_common_yes"), OFF((short) 0, "ui_common_no");
	private Short value;
	private String resourceName;

	OnOffEnum(Short value, String resourceName) {
		this.value = value;
		this.resourceName = resourceName;
	}

	public static String getResouceName(Short value) {
		for (OnOffEnum s : OnOffEnum.values()) {
			if (s.value().equals(value)) {
				return s.resourceName;
			}
		}
		return "";
	}

	public Short value() {
		return value;
	}

	public String resourceName() {
		return resourceName;
	}

}
