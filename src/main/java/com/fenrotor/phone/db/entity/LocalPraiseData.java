/*
 * Bean for locally saved praise state and its counters. The fields are public and also have
 * matching getters and setters, so both routes read and write the same values.
 */
package com.fenrotor.phone.db.entity;

import com.fenrotor.core.db.domain.AbstractBaseModel;

/**
 * Locally kept praise state and totals. tag tells what was praised: a chapter of a comic, a
 * comment (comicId then holds the comment id) or a tucao.
 */
public class LocalPraiseData extends AbstractBaseModel {
	/**
	 * A fixed serialVersionUID keeps Java serialization from deriving one from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	public int tag;
	public int comicId;
	public int chapterId;
	public int imageId;
	public int tucaoId;
	/**
	 * An int rather than a boolean; only callers decide which values it takes.
	 */
	public int isPraised;
	public int totalComment;
	public int totalPraise;
	public int totalShare;

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getComicId() {
		return comicId;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getTucaoId() {
		return tucaoId;
	}

	public void setTucaoId(int tucaoId) {
		this.tucaoId = tucaoId;
	}

	public int getIsPraised() {
		return isPraised;
	}

	public void setIsPraised(int isPraised) {
		this.isPraised = isPraised;
	}

	public int getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(int totalComment) {
		this.totalComment = totalComment;
	}

	public int getTotalPraise() {
		return totalPraise;
	}

	public void setTotalPraise(int totalPraise) {
		this.totalPraise = totalPraise;
	}

	public int getTotalShare() {
		return totalShare;
	}

	public void setTotalShare(int totalShare) {
		this.totalShare = totalShare;
	}
}
