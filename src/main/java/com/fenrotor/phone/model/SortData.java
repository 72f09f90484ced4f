/*
 * Holds a version number and a list of category tiles as a Parcelable. The list goes through
 * writeTypedList and readTypedList with SortItem's CREATOR, so each tile is written in its own
 * layout without a class name.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcels the version first and then the categories, read back in the same order.
 */
public class SortData implements Parcelable {
	private int version;
	private ArrayList<SortItem> sortItems;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public ArrayList<SortItem> getSortItems() {
		return sortItems;
	}

	public void setSortItems(ArrayList<SortItem> sortItems) {
		this.sortItems = sortItems;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(version);
		dest.writeTypedList(sortItems);
	}

	public static final Parcelable.Creator<SortData> CREATOR = new Parcelable.Creator<SortData>() {
		@Override
		public SortData createFromParcel(Parcel source) {
			SortData data = new SortData();
			data.version = source.readInt();
			// Creating the list before readTypedList means the field is never null after
			// unparcelling; it is empty when nothing was read.
			data.sortItems = new ArrayList<SortItem>();
			source.readTypedList(data.sortItems, SortItem.CREATOR);
			return data;
		}

		@Override
		public SortData[] newArray(int size) {
			return new SortData[size];
		}
	};
}
