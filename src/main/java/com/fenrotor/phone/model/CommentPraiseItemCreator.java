/*
 * Rebuilds a CommentPraiseItem from a parcel by reading the id int and then the total praise int,
 * the order writeToParcel uses.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class CommentPraiseItemCreator implements
		Parcelable.Creator<CommentPraiseItem> {
	@Override
	public CommentPraiseItem createFromParcel(Parcel source) {
		CommentPraiseItem item = new CommentPraiseItem();
		item.setCommentId(source.readInt());
		item.setCommentTotalPraise(source.readInt());
		return item;
	}

	@Override
	public CommentPraiseItem[] newArray(int size) {
		return new CommentPraiseItem[size];
	}
}
