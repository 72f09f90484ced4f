/*
 * Holds a version and a list of recycler items, and moves them through a Parcel with
 * UpdateListWeekCreator.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UpdateListWeek implements Parcelable {
	/**
	 * version is a primitive int starting at -10, while its accessors use Integer, so passing null
	 * to setVersion throws NullPointerException on unboxing.
	 */
	private int version = -10;
	private ArrayList<UpdateListRecyclerViewItem> recyclerItems;

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public ArrayList<UpdateListRecyclerViewItem> getUpdateListRecyclerViewItem() {
		return recyclerItems;
	}

	public void setUpdateListRecyclerViewItem(
			ArrayList<UpdateListRecyclerViewItem> recyclerItems) {
		this.recyclerItems = recyclerItems;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(version);
		// Written after version; the creator reads it back with
		// UpdateListRecyclerViewItem.CREATOR.
		dest.writeTypedList(recyclerItems);
	}

	public static final Creator<UpdateListWeek> CREATOR = new UpdateListWeekCreator();
}
