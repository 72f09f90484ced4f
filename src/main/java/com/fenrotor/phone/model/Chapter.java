/*
 * Holds one chapter's id, name, cover, image total, size, update time, click count and first
 * comments, and moves them between components as a Parcelable. writeToParcel and the CREATOR
 * handle the fields in one fixed order, with the scalars and strings first and the comment list
 * last, so the two must be changed together. The comments travel as serialized values, so each
 * CommentListItem has to stay Serializable.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One chapter of a comic detail, with its first comments. upadteTime is in seconds.
 */
public class Chapter implements Parcelable {
	private int chapterId;
	private String chapterName;
	private String chapterCover;
	private int imageTotal;
	private int size;
	private long upadteTime;
	private int clickNum;
	private List<CommentListItem> chapterComment;

	/**
	 * Returns the int field boxed, so callers get an Integer that is never null; it is 0 when no
	 * id was set.
	 */
	public Integer getChapterId() {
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

	public String getChapterCover() {
		return chapterCover;
	}

	public void setChapterCover(String chapterCover) {
		this.chapterCover = chapterCover;
	}

	public int getImageTotal() {
		return imageTotal;
	}

	public int getSize() {
		return size;
	}

	public void setImageTotal(int imageTotal) {
		this.imageTotal = imageTotal;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public long getUpadteTime() {
		return upadteTime;
	}

	public void setUpadteTime(long upadteTime) {
		this.upadteTime = upadteTime;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public List<CommentListItem> getChapterComment() {
		return chapterComment;
	}

	public void setChapterComment(List<CommentListItem> chapterComment) {
		this.chapterComment = chapterComment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the parcel layout. createFromParcel reads the same eight values in the
		// same sequence, so a field added or moved on one side only would shift every later read.
		dest.writeInt(chapterId);
		dest.writeString(chapterName);
		dest.writeString(chapterCover);
		dest.writeInt(imageTotal);
		dest.writeInt(size);
		dest.writeLong(upadteTime);
		dest.writeInt(clickNum);
		// writeList passes each comment through Parcel's generic value writer, which serializes
		// the CommentListItem objects.
		dest.writeList(chapterComment);
	}

	public static final Parcelable.Creator<Chapter> CREATOR = new Parcelable.Creator<Chapter>() {
		@Override
		public Chapter createFromParcel(Parcel source) {
			Chapter chapter = new Chapter();
			chapter.chapterId = source.readInt();
			chapter.chapterName = source.readString();
			chapter.chapterCover = source.readString();
			chapter.imageTotal = source.readInt();
			chapter.size = source.readInt();
			chapter.upadteTime = source.readLong();
			chapter.clickNum = source.readInt();
			// The list is created before reading, so after unparcelling the field is never null.
			// It is empty when nothing was read, and readList fills it using the comment class's
			// loader.
			chapter.chapterComment = new ArrayList<CommentListItem>();
			source.readList(chapter.chapterComment, CommentListItem.class.getClassLoader());
			return chapter;
		}

		@Override
		public Chapter[] newArray(int size) {
			return new Chapter[size];
		}
	};
}
