/*
 * Holds one game's details: an app id, a cover address, a title, a size as a long, a description,
 * a download address, a package name, and lists of small and large picture URLs. These are filled
 * only through setters. Each setter stores its argument as is, and the two lists are kept by
 * reference, so later changes made by the caller show through.
 */
package com.fenrotor.phone.model;

import java.util.ArrayList;

public class GameItemDetail {
	private int appId;
	private String coverUrl;
	private String title;
	private long size;
	private String desc;
	private String downloadUrl;
	private String app_package_name;
	private ArrayList<String> smallPictureUrls;
	private ArrayList<String> bigPictureUrls;

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setApp_package_name(String app_package_name) {
		this.app_package_name = app_package_name;
	}

	public void setSmallPictureUrls(ArrayList<String> smallPictureUrls) {
		this.smallPictureUrls = smallPictureUrls;
	}

	public void setBigPictureUrls(ArrayList<String> bigPictureUrls) {
		this.bigPictureUrls = bigPictureUrls;
	}
}
