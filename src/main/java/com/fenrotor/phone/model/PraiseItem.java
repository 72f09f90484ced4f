/*
 * Holds a chapter's id and name along with three counters, and parcels them as an int, a string,
 * then three ints. The CREATOR builds a new item and reads the five values back in that same
 * order, so the two methods must stay aligned. Counters that were never set travel as 0.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Praise, comment and share totals of one chapter.
 */
public class PraiseItem implements Parcelable {
	private int chapterId;
	private String chapterName;
	private int totalPraise;
	private int totalComment;
	private int totalShare;

	public int getChapterId() {
		return chapterId;
	}

	public void setChapterId(int chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getTotalPraise() {
		return totalPraise;
	}

	public void setTotalPraise(int totalPraise) {
		this.totalPraise = totalPraise;
	}

	public int getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(int totalComment) {
		this.totalComment = totalComment;
	}

	public int getTotalShare() {
		return totalShare;
	}

	public void setTotalShare(int totalShare) {
		this.totalShare = totalShare;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(chapterId);
		dest.writeString(chapterName);
		dest.writeInt(totalPraise);
		dest.writeInt(totalComment);
		dest.writeInt(totalShare);
	}

	public static final Parcelable.Creator<PraiseItem> CREATOR = new Parcelable.Creator<PraiseItem>() {
		@Override
		public PraiseItem createFromParcel(Parcel source) {
			PraiseItem item = new PraiseItem();
			// Fields are assigned directly rather than through the setters, so any logic later
			// added to a setter does not run while unparcelling.
			item.chapterId = source.readInt();
			item.chapterName = source.readString();
			item.totalPraise = source.readInt();
			item.totalComment = source.readInt();
			item.totalShare = source.readInt();
			return item;
		}

		@Override
		public PraiseItem[] newArray(int size) {
			return new PraiseItem[size];
		}
	};
}
