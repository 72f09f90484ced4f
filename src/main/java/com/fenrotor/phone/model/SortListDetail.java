/*
 * Plain data holder for one comic entry, with no logic. Every field has a setter, but only the id,
 * cover, name, author and description have getters, so the other values can be written through
 * this class but not read back from it.
 */
package com.fenrotor.phone.model;

/**
 * One comic of a category list; the comment list reuses it (name, face, time, content).
 */
public class SortListDetail {
	/**
	 * Numeric comic id. It stays 0 until setComicId is called.
	 */
	private int comicId;
	private String cover;
	private String comicName;
	private String author;
	private int sortingLevel;
	private int commentNum;
	private String comicDescription;
	private String comicUrl;
	private String randomUrl;
	/**
	 * These three ints are kept as raw numbers. The class gives them no meaning and checks no
	 * range.
	 */
	private int isDujiaType;
	private int isShouquanType;
	private int isOver;
	/**
	 * Both strings are stored exactly as given. time is kept as text and is not parsed into a
	 * timestamp.
	 */
	private String comment;
	private String time;

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getComicName() {
		return comicName;
	}

	public void setComicName(String comicName) {
		this.comicName = comicName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setSortingLevel(int sortingLevel) {
		this.sortingLevel = sortingLevel;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getComicDescription() {
		return comicDescription;
	}

	public void setComicDescription(String comicDescription) {
		this.comicDescription = comicDescription;
	}

	public void setComicUrl(String comicUrl) {
		this.comicUrl = comicUrl;
	}

	public void setRandomUrl(String randomUrl) {
		this.randomUrl = randomUrl;
	}

	public void setIsDujiaType(int isDujiaType) {
		this.isDujiaType = isDujiaType;
	}

	public void setIsShouquanType(int isShouquanType) {
		this.isShouquanType = isShouquanType;
	}

	public void setIsOver(int isOver) {
		this.isOver = isOver;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
