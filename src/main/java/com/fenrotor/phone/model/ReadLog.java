/*
 * Records a reading position (comic, chapter, image and page number) as a Serializable value, set
 * all at once through the constructor or one field at a time through the setters.
 */
package com.fenrotor.phone.model;

import java.io.Serializable;

public class ReadLog implements Serializable{
	/**
	 * Fixed at 1, so serialization compatibility depends on the field layout rather than on a hash
	 * computed from the class.
	 */
	private static final long serialVersionUID = 1L;
	private int comicId;
	private int imageId;
	private int chapterId;
	private int pageNo;
	public int getComicId() {
		return comicId;
	}
	public void setComicId(int comicId) {
		this.comicId = comicId;
	}
	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public int getChapterId() {
		return chapterId;
	}
	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}
	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public ReadLog(int comicId, int imageId, int chapterId, int pageNo) {
		super();
		this.comicId = comicId;
		this.imageId = imageId;
		this.chapterId = chapterId;
		this.pageNo = pageNo;
	}
	@Override
	public String toString() {
		// Lists all four fields, which makes a position easy to read in a log.
		return "ReadLog [comicId=" + comicId + ", imageId=" + imageId
				+ ", chapterId=" + chapterId + ", pageNo=" + pageNo + "]";
	}
	
	

}
