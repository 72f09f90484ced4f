/*
 * Plain bean recording where a comic was last read and when, with a getter and a setter for each
 * field. The id comes from AbstractBaseModel.
 */
package com.fenrotor.phone.db.entity;

import com.fenrotor.core.db.domain.AbstractBaseModel;

/**
 * One reading-history row; its id is the comic id and readTime orders the list.
 */
public class FavoriteHistoryItem extends AbstractBaseModel {
	/**
	 * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
	 * compatible field changes do not by themselves break reading older serialized data.
	 */
	private static final long serialVersionUID = 1L;

	private int chapterId;
	private String chapterName;
	private String comicName;
	private String cover;
	private int imagePosition;
	private long readTime;
	private String lastUpdateName;

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getComicName() {
		return comicName;
	}

	public void setComicName(String comicName) {
		this.comicName = comicName;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getImagePosition() {
		return imagePosition;
	}

	public void setImagePosition(int imagePosition) {
		this.imagePosition = imagePosition;
	}

	public long getReadTime() {
		return readTime;
	}

	public void setReadTime(long readTime) {
		this.readTime = readTime;
	}

	public String getLastUpdateName() {
		return lastUpdateName;
	}

	public void setLastUpdateName(String lastUpdateName) {
		this.lastUpdateName = lastUpdateName;
	}
}
