/*
 * Plain holder for the newest release's update data: version code and name, update time, change
 * text, package URL and name, a force flag and a size. Getters exist only for the code, change
 * text, URL, force flag and size.
 */
package com.fenrotor.phone.model;

/**
 * Update information of the newest app version.
 */
public class Version {
	private int code;
	private String name;
	/**
	 * udapteTime is an int stored as given. No unit is applied to it here.
	 */
	private int udapteTime;
	private String updateContent;
	private String apkUrl;
	private String apkName;
	/**
	 * Defaults to false when it is never set.
	 */
	private boolean forceUpdate;
	private int size;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUdapteTime(int udapteTime) {
		this.udapteTime = udapteTime;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
