/*
 * Plain bean for a comic's last-read state: the comic id, the last read chapter id and name, a
 * chapter state int, and comic name, author and cover strings.
 */
package com.fenrotor.phone.model;

/**
 * @ClassName: FavoriteItemReadUpdate
 * @Description: 最后阅读更新实体
 */
public class FavoriteItemReadUpdate {
	private int comicId;
	private int lastReadChapterId;
	private String lastReadChapterName;
	/**
	 * A bare int; this class defines no constants for it and does not check its range.
	 */
	private int chapterState;
	private String sComicName;
	private String sAuthorName;
	private String sCover;

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public int getLastReadChapterId() {
		return lastReadChapterId;
	}

	public void setLastReadChapterId(int lastReadChapterId) {
		this.lastReadChapterId = lastReadChapterId;
	}

	public String getLastReadChapterName() {
		return lastReadChapterName;
	}

	public void setLastReadChapterName(String lastReadChapterName) {
		this.lastReadChapterName = lastReadChapterName;
	}

	public int getChapterState() {
		return chapterState;
	}

	public void setChapterState(int chapterState) {
		this.chapterState = chapterState;
	}

	/**
	 * The accessors for sComicName drop the s prefix, unlike those for sAuthorName and sCover, so
	 * callers reach it through getComicName and setComicName.
	 */
	public String getComicName() {
		return sComicName;
	}

	public void setComicName(String sComicName) {
		this.sComicName = sComicName;
	}

	public void setsAuthorName(String sAuthorName) {
		this.sAuthorName = sAuthorName;
	}

	public String getsAuthorName() {
		return sAuthorName;
	}

	public String getsCover() {
		return sCover;
	}

	public void setsCover(String sCover) {
		this.sCover = sCover;
	}
}
