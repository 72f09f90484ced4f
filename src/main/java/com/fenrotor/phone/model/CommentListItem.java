/*
 * Holds one comment's user id, comment id, nickname, face, content, submit-time text and praise
 * count, set and read through plain accessors. It travels as a serialized Java object rather than
 * a Parcelable.
 */
package com.fenrotor.phone.model;

import java.io.Serializable;

/**
 * One comment; submitTime holds the already formatted time text. Serializable so a chapter's
 * comments can travel inside its parcel.
 */
public class CommentListItem implements Serializable {
	/**
	 * Pinning the version id keeps deserialization from throwing InvalidClassException after
	 * compatible edits to the class; without it the JVM computes an id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private int userId;
	private int commentId;
	private String nickname;
	private String face;
	private String content;
	private String submitTime;
	private int commentPraise;

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public int getCommentPraise() {
		return commentPraise;
	}

	public void setCommentPraise(int commentPraise) {
		this.commentPraise = commentPraise;
	}
}
