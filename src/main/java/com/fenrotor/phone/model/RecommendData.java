package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The recommend page: its version and its rows. The rows are parcelled with their own class, so
 * headers and sections come back as what they were.
 */
public class RecommendData implements Parcelable {
	private int versionCode;
	private ArrayList<RecommendBaseItem> items;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public ArrayList<RecommendBaseItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<RecommendBaseItem> items) {
		this.items = items;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(versionCode);
		// A null list is written as -1 and read back below as an empty list, not null.
		dest.writeList(items);
	}

	public static final Parcelable.Creator<RecommendData> CREATOR = new Parcelable.Creator<RecommendData>() {
		@Override
		public RecommendData createFromParcel(Parcel source) {
			RecommendData data = new RecommendData();
			data.versionCode = source.readInt();
			// readList only fills an existing list, so the list is created first. The class loader
			// lets it find each row's class by name.
			data.items = new ArrayList<RecommendBaseItem>();
			source.readList(data.items, RecommendBaseItem.class.getClassLoader());
			return data;
		}

		@Override
		public RecommendData[] newArray(int size) {
			return new RecommendData[size];
		}
	};
}
