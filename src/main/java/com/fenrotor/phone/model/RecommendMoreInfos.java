/*
 * Holds a grouping flag and a list of comic list items and carries them across an Android Parcel.
 * The int is written before the typed list, and CREATOR reads them in that order into a new
 * ArrayList.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RecommendMoreInfos implements Parcelable {

	/**
	 * Stored as an int and exposed through getGrouping and setGrouping, with no check on its
	 * value.
	 */
	private int isGrouping;
	private List<ComicListItem> moreInfos;

	public int getGrouping() {
		return isGrouping;
	}

	public void setGrouping(int isGrouping) {
		this.isGrouping = isGrouping;
	}

	public List<ComicListItem> getMoreInfos() {
		return moreInfos;
	}

	public void setMoreInfos(List<ComicListItem> moreInfos) {
		this.moreInfos = moreInfos;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(isGrouping);
		dest.writeTypedList(moreInfos);
	}

	public static final Creator<RecommendMoreInfos> CREATOR = new Creator<RecommendMoreInfos>() {

		@Override
		public RecommendMoreInfos createFromParcel(Parcel source) {
			RecommendMoreInfos infos = new RecommendMoreInfos();
			infos.setGrouping(source.readInt());
			ArrayList<ComicListItem> list = new ArrayList<ComicListItem>();
			source.readTypedList(list, ComicListItem.CREATOR);
			infos.setMoreInfos(list);

			return infos;
		}

		@Override
		public RecommendMoreInfos[] newArray(int size) {
			return new RecommendMoreInfos[size];
		}

	};

	@Override
	public String toString() {
		// The list prints through its own toString, so how each item looks depends on
		// ComicListItem.
		return "RecommendMoreInfos [isGrouping=" + isGrouping + ", MoreInfos="
				+ moreInfos + "]";
	}

}
