/*
 * Carries a tag's name, search count and background colour, all as strings. It parcels them in the
 * order name, searchNum, bgColor, and createFromParcel reads them back in that same order into a
 * new item. The search count is kept as text, so no number parsing happens here and a non-numeric
 * value passes through unchanged.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One hot search tag: its name, search count and background colour.
 */
public class HotTagItem implements Parcelable {
	private String name;
	private String searchNum;
	private String bgColor;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSearchNum(String searchNum) {
		this.searchNum = searchNum;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(searchNum);
		dest.writeString(bgColor);
	}

	public static final Parcelable.Creator<HotTagItem> CREATOR = new Parcelable.Creator<HotTagItem>() {
		@Override
		public HotTagItem createFromParcel(Parcel source) {
			HotTagItem item = new HotTagItem();
			item.name = source.readString();
			item.searchNum = source.readString();
			item.bgColor = source.readString();
			return item;
		}

		@Override
		public HotTagItem[] newArray(int size) {
			return new HotTagItem[size];
		}
	};
}
