/*
 * Extends CommentListItem with praise, reply and share counts held as ints.
 */
package com.fenrotor.phone.model;

public class CommentListItemWithComment extends CommentListItem {
	private int totalPraise;// 此评论ID赞的人数,也就是我们通常说的评论点赞数
	private int totalComment;// 此评论ID的总回复数
	/**
	 * 分享数
	 */
	private int totalShare;

	/**
	 * The praise and comment accessors use Integer and box the value on get. Passing null to
	 * setTotalPraise or setTotalComment throws NullPointerException when it is unboxed into the
	 * int field.
	 */
	public Integer getTotalPraise() {
		return totalPraise;
	}

	public void setTotalPraise(Integer totalPraise) {
		this.totalPraise = totalPraise;
	}

	public Integer getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(Integer totalComment) {
		this.totalComment = totalComment;
	}

	public int getTotalShare() {
		return totalShare;
	}

	public void setTotalShare(int totalShare) {
		this.totalShare = totalShare;
	}
}
