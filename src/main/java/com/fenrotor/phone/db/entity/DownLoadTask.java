/*
 * Holds one chapter download: comic id, install and load states, image count, size, name, cover
 * URL, and the ids of finished images kept in a Vector. The ids persist as a comma-joined string
 * through getImageCompleteIds and setImageCompleteIds. toImageComVector hands out the live Vector,
 * whose size DownLoadComicInfo counts as completed images.
 */
package com.fenrotor.phone.db.entity;

import com.fenrotor.core.db.domain.AbstractBaseModel;
import com.fenrotor.core.util.DataTypeUtils;

import java.util.Vector;

/**
 * 下载任务信息
 * 
 */
public class DownLoadTask extends AbstractBaseModel {

	private Integer comicId;
	private Integer installState;
	private Integer loadState;
	private Integer totalImage;
	private Integer totoalSize;
	private String chapterName;
	/**
	 * Starts empty, so the size read by DownLoadComicInfo is 0 until ids are added or loaded.
	 */
	private Vector<Integer> imageComVector = new Vector<Integer>();
	private String mChapterCoverUrl;
	
	/**
	 * Separate from loadState and installState, and it defaults to 0.
	 */
	private int mStatus;

	public Integer getComicId() {
		// A null comic id reads as -1.
		if(comicId == null){
			return -1;
		}else{
			return comicId;
		}
	}
	
	public void setStatus(int status) {
		mStatus = status;
	}
	
	public int getStatus() {
		return mStatus;
	}

	public void setComicId(Integer comicId) {
		this.comicId = comicId;
	}

	public Integer getInstallState() {
		return installState;
	}

	public void setInstallState(Integer installState) {
		this.installState = installState;
	}

	public Integer getLoadState() {
		return loadState;
	}

	public void setLoadState(Integer loadState) {
		this.loadState = loadState;
	}

	public String getImageCompleteIds() {
		// An empty vector yields null rather than an empty string.
		if (DataTypeUtils.isEmpty(imageComVector)) {
			return null;
		}
		return DataTypeUtils.Vector2String(imageComVector, ",");
	}

	public void setImageCompleteIds(String imageCompleteIds) {
		// Empty input leaves the existing ids in place instead of clearing them.
		if (DataTypeUtils.isEmpty(imageCompleteIds)) {
			return;
		}
		imageComVector = DataTypeUtils.stringToIntVector(imageCompleteIds, ",");
	}

	public String getChapterName() {
		if (chapterName == null) {
			return "";
		}
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public Integer getTotalImage() {
		return totalImage;
	}

	public void setTotalImage(Integer totalImage) {
		this.totalImage = totalImage;
	}

	public Integer getTotoalSize() {
		return totoalSize;
	}

	public void setTotoalSize(Integer totoalSize) {
		this.totoalSize = totoalSize;
	}

	public Vector<Integer> toImageComVector() {
		// Returns the field itself, so ids added by a caller change this task's completed-image
		// count.
		return imageComVector;
	}
	
	public String getChapterCoverUrl() {
		return mChapterCoverUrl;
	}
	
	public void setChapterCoverUrl(String url) {
		mChapterCoverUrl = url;
	}

}
