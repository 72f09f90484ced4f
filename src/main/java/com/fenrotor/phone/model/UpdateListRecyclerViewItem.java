/*
 * Parcelable row model for the daily update list: a comic's id, two covers, name, author, last
 * chapter name, category and counters. Setters fill it, writeToParcel flattens all thirteen
 * fields, and CREATOR reads them back in the same order, so rows survive being passed through
 * Intents or saved state. Every field has a getter except cateId and chapterNum, which only go
 * into the parcel.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comic row of the daily update list.
 */
public class UpdateListRecyclerViewItem implements Parcelable {
	/**
	 * Ints default to 0 and Strings to null until they are set. Parcel writes a null String and
	 * reads it back as null.
	 */
	private int comicId;
	/**
	 * cover and smallCover are separate strings. Nothing here derives one from the other.
	 */
	private String cover;
	private String name;
	private String author;
	private String lastUpdateChapterName;
	private int cateId;
	private String cateName;
	private int chapterNum;
	/**
	 * iconStatus and hotStatus are raw ints passed through unchanged. This class gives them no
	 * range.
	 */
	private int iconStatus;
	private int hotStatus;
	private int recommendCount;
	private int commentCount;
	private String smallCover;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getLastUpdateChapterName() {
		return lastUpdateChapterName;
	}

	public void setLastUpdateChapterName(String lastUpdateChapterName) {
		this.lastUpdateChapterName = lastUpdateChapterName;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	public void setChapterNum(int chapterNum) {
		this.chapterNum = chapterNum;
	}

	public int getIconStatus() {
		return iconStatus;
	}

	public void setIconStatus(int iconStatus) {
		this.iconStatus = iconStatus;
	}

	public int getHotStatus() {
		return hotStatus;
	}

	public void setHotStatus(int hotStatus) {
		this.hotStatus = hotStatus;
	}

	public int getRecommendCount() {
		return recommendCount;
	}

	public void setRecommendCount(int recommendCount) {
		this.recommendCount = recommendCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getSmallCover() {
		return smallCover;
	}

	public void setSmallCover(String smallCover) {
		this.smallCover = smallCover;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Seven ints and six Strings are written interleaved, and createFromParcel must read them
		// in exactly this sequence. For example, reading cateId before lastUpdateChapterName would
		// take the string's bytes as an int and shift every field after it.
		dest.writeInt(comicId);
		dest.writeString(cover);
		dest.writeString(name);
		dest.writeString(author);
		dest.writeString(lastUpdateChapterName);
		dest.writeInt(cateId);
		dest.writeString(cateName);
		dest.writeInt(chapterNum);
		dest.writeInt(iconStatus);
		dest.writeInt(hotStatus);
		dest.writeInt(recommendCount);
		dest.writeInt(commentCount);
		dest.writeString(smallCover);
	}

	public static final Parcelable.Creator<UpdateListRecyclerViewItem> CREATOR = new Parcelable.Creator<UpdateListRecyclerViewItem>() {
		@Override
		public UpdateListRecyclerViewItem createFromParcel(Parcel source) {
			// Uses the no-argument constructor and assigns the private fields directly, which is
			// allowed because the creator is nested inside the class.
			UpdateListRecyclerViewItem item = new UpdateListRecyclerViewItem();
			item.comicId = source.readInt();
			item.cover = source.readString();
			item.name = source.readString();
			item.author = source.readString();
			item.lastUpdateChapterName = source.readString();
			item.cateId = source.readInt();
			item.cateName = source.readString();
			item.chapterNum = source.readInt();
			item.iconStatus = source.readInt();
			item.hotStatus = source.readInt();
			item.recommendCount = source.readInt();
			item.commentCount = source.readInt();
			item.smallCover = source.readString();
			return item;
		}

		@Override
		public UpdateListRecyclerViewItem[] newArray(int size) {
			// Only allocates the array; its elements stay null.
			return new UpdateListRecyclerViewItem[size];
		}
	};
}
