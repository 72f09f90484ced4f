/*
 * Holds a version number and a list of hot tag items and moves them through a Parcel.
 * writeToParcel writes the version int and then the typed list, and HotTagsCreator, exposed as
 * CREATOR, reads them back in that order.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HotTags implements Parcelable {
	private int version;
	/**
	 * Null until setHotTagItems or the creator assigns it.
	 */
	private ArrayList<HotTagItem> HotTagItems;
	public static final Parcelable.Creator<HotTags> CREATOR = new HotTagsCreator();

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ArrayList<HotTagItem> getHotTagItems() {
		return HotTagItems;
	}

	public void setHotTagItems(ArrayList<HotTagItem> hotTagItems) {
		HotTagItems = hotTagItems;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(version);
		dest.writeTypedList(HotTagItems);
	}
}
