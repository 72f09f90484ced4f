/*
 * Stores one launch-screen ad image record (id, URL, cache flag, receive time, display time,
 * width, height and a raw JSON string) and supports Java serialization.
 */
package com.fenrotor.phone.model;

import java.io.Serializable;

public class LauncherAdvertising implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as field
	 * changes stay compatible.
	 */
	private static final long serialVersionUID = -5840664356051687131L;
	/**
	 * The boxed fields start at 0, 0L or "" rather than null, so the getters return non-null
	 * values until a setter stores null.
	 */
	private Integer imageId = 0;
	private String imageUrl = "";
	private Integer isCache = 0; // 是否缓存
	private Long receiveTime = 0L; // 收到这张广告图的时间
	private Integer showTime = 0; // 广告图显示的时间
	private Integer ImageWidth = 0;
	private Integer ImageHeight = 0;
	private String jsonData = "";
	public String getJsonData() {
		return jsonData;
	}
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	public Integer getImageId() {
		return imageId;
	}
	public void setImageId(Integer imageId) {
		this.imageId = imageId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * Unboxes isCache and treats any value of 1 or more as cached, so 0 or a negative value means
	 * not cached. After setIsCache(null), this call throws NullPointerException.
	 */
	public boolean isCache() {
		return isCache >= 1;
	}
	public void setIsCache(Integer isCache) {
		this.isCache = isCache;
	}
	public Long getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(Long receiveTime) {
		this.receiveTime = receiveTime;
	}
	public Integer getShowTime() {
		return showTime;
	}
	public void setShowTime(Integer showTime) {
		this.showTime = showTime;
	}
	public Integer getImageWidth() {
		return ImageWidth;
	}
	public void setImageWidth(Integer imageWidth) {
		ImageWidth = imageWidth;
	}
	public Integer getImageHeight() {
		return ImageHeight;
	}
	public void setImageHeight(Integer imageHeight) {
		ImageHeight = imageHeight;
	}
	/**
	 * jsonData is not included in this string.
	 */
	@Override
	public String toString() {
		return "LauncherAdvertising [id=" + imageId + ", imageUrl=" + imageUrl
				+ ", isCache=" + isCache + ", receiveTime=" + receiveTime
				+ ", showTime=" + showTime + ", ImageWidth=" + ImageWidth
				+ ", ImageHeight=" + ImageHeight + "]";
	}

}
