/*
 * Holds one category tile: an id, a sort id, a name, a cover URL, an icon, an icon label and a
 * comic count, and parcels them. writeToParcel writes these seven values in declaration order, and
 * the CREATOR reads them back in that same order. SortData rebuilds its list through this CREATOR,
 * so a change here also changes SortData's parcel.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One category tile of the classification page.
 */
public class SortItem implements Parcelable {
	private int id;
	private int sortId;
	private String sortName;
	private String cover;
	private String sIcon;
	private String sIconSortName;
	private int comicNum;

	public void setId(int id) {
		this.id = id;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setsIcon(String sIcon) {
		this.sIcon = sIcon;
	}

	public void setsIconSortName(String sIconSortName) {
		this.sIconSortName = sIconSortName;
	}

	public int getComicNum() {
		return comicNum;
	}

	public void setComicNum(int comicNum) {
		this.comicNum = comicNum;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Two ints, then four strings, then one int. The reads in createFromParcel mirror this
		// exactly, and a mismatch would, for instance, read comicNum from the wrong bytes.
		dest.writeInt(id);
		dest.writeInt(sortId);
		dest.writeString(sortName);
		dest.writeString(cover);
		dest.writeString(sIcon);
		dest.writeString(sIconSortName);
		dest.writeInt(comicNum);
	}

	public static final Parcelable.Creator<SortItem> CREATOR = new Parcelable.Creator<SortItem>() {
		@Override
		public SortItem createFromParcel(Parcel source) {
			SortItem item = new SortItem();
			item.id = source.readInt();
			item.sortId = source.readInt();
			item.sortName = source.readString();
			item.cover = source.readString();
			item.sIcon = source.readString();
			item.sIconSortName = source.readString();
			item.comicNum = source.readInt();
			return item;
		}

		@Override
		public SortItem[] newArray(int size) {
			return new SortItem[size];
		}
	};
}
