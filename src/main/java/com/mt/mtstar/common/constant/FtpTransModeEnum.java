/*
 * FTP passive and active transfer modes, each paired with a stored integer code and a resource
 * key. getResouceName scans the modes to map a code back to its key, and returns null when no mode
 * matches, including for a null code.
 */
package com.mt.mtstar.common.constant;

public enum FtpTransModeEnum {

	PASSIVE(0, "ftp_mode_passive"), ACTIVE(1, "ftp_mode_active");
	private Integer value;
	private String resourceName;

	FtpTransModeEnum(Integer value, String resourceName) {
		this.value = value;
		this.resourceName = resourceName;
	}

	public static String getResouceName(Integer value) {
		for (FtpTransModeEnum s : FtpTransModeEnum.values()) {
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
