/*
 * Holds version data as five strings, codes included, each behind a plain getter and setter with
 * no parsing.
 */
package com.lorravan.info.informationplatform.bean;

public class VersionBean {

	/**
	 * Codes are strings, so comparing them as text misorders numbers: "10".compareTo("9") is
	 * negative. They must be parsed to integers before one is checked against another.
	 */
	private String maxVersionCode;
	private String maxVersionName;
	private String maxVersionDesc;
	private String maxVersionDownloadUrl;
	private String minVersionCode;

	public String getMaxVersionDownloadUrl() {
		return maxVersionDownloadUrl;
	}

	public void setMaxVersionDownloadUrl(String maxVersionDownloadUrl) {
		this.maxVersionDownloadUrl = maxVersionDownloadUrl;
	}

	public String getMinVersionCode() {
		return minVersionCode;
	}

	public void setMinVersionCode(String minVersionCode) {
		this.minVersionCode = minVersionCode;
	}

	public String getMaxVersionName() {
		return maxVersionName;
	}

	public void setMaxVersionName(String maxVersionName) {
		this.maxVersionName = maxVersionName;
	}

	public String getMaxVersionDesc() {
		return maxVersionDesc;
	}

	public void setMaxVersionDesc(String maxVersionDesc) {
		this.maxVersionDesc = maxVersionDesc;
	}

	public String getMaxVersionCode() {
		return maxVersionCode;
	}

	public void setMaxVersionCode(String maxVersionCode) {
		this.maxVersionCode = maxVersionCode;
	}
}
