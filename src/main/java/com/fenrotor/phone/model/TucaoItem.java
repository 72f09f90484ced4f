/*
 * Plain mutable holder for one item with two image links, a source id, a chapter id and praise
 * state; each method only stores or returns a field.
 */
package com.fenrotor.phone.model;

public class TucaoItem {
	private String id;
	private int srcId;// 来自章节Id
	private String imageSmall;
	private String imageLarge;
	private int chapterId;
	/**
	 * The praise flag, the praise count and both times start at false and 0, so an item whose
	 * setters are never called reports no praise and zero for both times.
	 */
	private boolean isPraised = false;
	private int praiseCount = 0;
	/**
	 * Both times are longs defaulting to 0; nothing in this class fixes their unit.
	 */
	private long publishTime = 0;
	private long latestPraiseTime = 0;

	public void setId(String id) {
		this.id = id;
	}

	public void setSrcId(int srcId) {
		this.srcId = srcId;
	}

	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}

	public void setImageLarge(String imageLarge) {
		this.imageLarge = imageLarge;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public void setIsPraised(boolean isPraised) {
		this.isPraised = isPraised;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getId() {
		return this.id;
	}

	public int getSrcId() {
		return this.srcId;
	}

	public String getImageSmall() {
		return this.imageSmall;
	}

	public String getImageLarge() {
		return this.imageLarge;
	}

	public int getChapterId() {
		return this.chapterId;
	}

	public boolean isPraised() {
		return this.isPraised;
	}

	public int getPraiseCount() {
		return this.praiseCount;
	}

	public long getLatestPraiseTime() {
		return latestPraiseTime;
	}

	public void setLatestPraiseTime(long latestPraiseTime) {
		this.latestPraiseTime = latestPraiseTime;
	}


	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

}
