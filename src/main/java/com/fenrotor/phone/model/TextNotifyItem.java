/*
 * Parcelable value for one notice line. Setters fill it, writeToParcel flattens all seven fields,
 * and CREATOR rebuilds an item by reading them back in the same order, so an item can travel in an
 * Intent or Bundle. There are no getters, so once set the values are reached only through the
 * parcel.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A notice line of the recommend header.
 */
public class TextNotifyItem implements Parcelable {
	private int id;
	private String content;
	private int linkType;
	private int comicId;
	private int specialTopicId;
	private String specialTopicTitle;
	private String wapUrl;

	public void setId(int id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}

	public void setComicId(int comicId) {
		this.comicId = comicId;
	}

	public void setSpecialTopicId(int specialTopicId) {
		this.specialTopicId = specialTopicId;
	}

	public void setSpecialTopicTitle(String specialTopicTitle) {
		this.specialTopicTitle = specialTopicTitle;
	}

	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is a contract with createFromParcel below: int, String, int, int,
		// int, String, String. Adding or moving a field means changing both places, otherwise
		// every later read picks up the wrong value.
		dest.writeInt(id);
		dest.writeString(content);
		dest.writeInt(linkType);
		dest.writeInt(comicId);
		dest.writeInt(specialTopicId);
		dest.writeString(specialTopicTitle);
		dest.writeString(wapUrl);
	}

	public static final Parcelable.Creator<TextNotifyItem> CREATOR = new Parcelable.Creator<TextNotifyItem>() {
		@Override
		public TextNotifyItem createFromParcel(Parcel source) {
			// Fields are assigned directly because the class has no constructor that takes a
			// Parcel.
			TextNotifyItem item = new TextNotifyItem();
			item.id = source.readInt();
			item.content = source.readString();
			item.linkType = source.readInt();
			item.comicId = source.readInt();
			item.specialTopicId = source.readInt();
			item.specialTopicTitle = source.readString();
			item.wapUrl = source.readString();
			return item;
		}

		@Override
		public TextNotifyItem[] newArray(int size) {
			return new TextNotifyItem[size];
		}
	};
}
