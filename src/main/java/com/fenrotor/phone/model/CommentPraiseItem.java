/*
 * Pairs a comment id with its total praise count. It can be stored both through BaseCacheable's
 * writer/reader stream hooks and through an Android Parcel. Both formats hold the two values as
 * ints with the id first, and each reader must follow that order.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CommentPraiseItem extends BaseCacheable implements
		Parcelable {

	/**
	 * Both fields are Integer objects, but every serializer writes them as int. Each must
	 * therefore be set before writer or writeToParcel runs, or unboxing null throws
	 * NullPointerException.
	 */
	private Integer commentId;
	private Integer commentTotalPraise;// 评论总赞数

	public Integer getCommentId() {
		return commentId;
	}

	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}

	public Integer getCommentTotalPraise() {
		return commentTotalPraise;
	}

	public void setCommentTotalPraise(Integer commentTotalPraise) {
		this.commentTotalPraise = commentTotalPraise;
	}

	@Override
	void writer(DataOutputStream dos) throws IOException {
		dos.writeInt(this.commentId);
		dos.writeInt(this.commentTotalPraise);
	}

	@Override
	void reader(DataInputStream dis) throws IOException {
		this.commentId = dis.readInt();
		this.commentTotalPraise = dis.readInt();
	}

	public static final Parcelable.Creator<CommentPraiseItem> CREATOR = new CommentPraiseItemCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(commentId);
		dest.writeInt(commentTotalPraise);
	}
}
