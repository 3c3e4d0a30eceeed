/*
 * Carries the result of a release check: whether an upgrade is needed, the new version, its
 * release date and notes, and a list of FtpBean entries.
 */
package com.mt.mtstar.domain.business;

import java.util.ArrayList;
import java.util.List;

public class ReleaseDownloadBean {
	private boolean needUpgrade;
	private String newVersion;
	private String releaseDate;
	private String whatsNew;
	private List<FtpBean> ftpList;

	public boolean getNeedUpgrade() {
		return needUpgrade;
	}

	public void setNeedUpgrade(boolean needUpgrade) {
		this.needUpgrade = needUpgrade;
	}

	/**
	 * When no list is set, creates and keeps an empty one, so callers never get null and can add
	 * entries to the returned list.
	 */
	public List<FtpBean> getFtpList() {
		if (ftpList == null) {
			ftpList = new ArrayList<FtpBean>();
		}
		return ftpList;
	}

	/**
	 * A null argument is accepted; the next getFtpList call replaces it with a new empty list.
	 */
	public void setFtpList(List<FtpBean> ftpList) {
		this.ftpList = ftpList;
	}

	public String getNewVersion() {
		return newVersion;
	}

	public void setNewVersion(String newVersion) {
		this.newVersion = newVersion;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getWhatsNew() {
		return whatsNew;
	}

	public void setWhatsNew(String whatsNew) {
		this.whatsNew = whatsNew;
	}

}
