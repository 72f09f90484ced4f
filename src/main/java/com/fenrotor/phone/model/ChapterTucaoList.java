/*
 * Parcelable wrapper that pairs a chapter id string with a list of ChapterTucaoItem entries.
 * writeToParcel and CREATOR move the list first and the id second. The reader always builds a new
 * ArrayList through ChapterTucaoItem.CREATOR rather than reusing one. As a BaseGroupableModel it
 * reports a constant, empty group.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ChapterTucaoList implements Parcelable,BaseGroupableModel {
	private ArrayList<ChapterTucaoItem> items;
	private String chapterId;

	public void setItems(ArrayList<ChapterTucaoItem> items) {
		this.items = items;
	}

	public ArrayList<ChapterTucaoItem> getItems() {
		return items;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterId() {
		return chapterId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// items go first and chapterId second, the order createFromParcel reads them in; both
		// sides must use one order or the fields shift.
		dest.writeTypedList(items);
		dest.writeString(chapterId);
	}

	@Override
	public String toString() {
		// Lists chapterId before items, the reverse of the parcel order.
		return "ChapterTucaoList{" +
				", chapterId='" + chapterId + '\'' +
				", items=" + items +
				'}';
	}

	public static final Parcelable.Creator<ChapterTucaoList> CREATOR=new Parcelable.Creator<ChapterTucaoList>(){

		@Override
		public ChapterTucaoList createFromParcel(Parcel source) {
			ChapterTucaoList chapterTucaoList=new ChapterTucaoList();
            ArrayList<ChapterTucaoItem> ChapterTucaoItemList=new ArrayList<ChapterTucaoItem>();
            source.readTypedList(ChapterTucaoItemList,ChapterTucaoItem.CREATOR);
            chapterTucaoList.setItems(ChapterTucaoItemList);
			chapterTucaoList.setChapterId(source.readString());
			return chapterTucaoList;
		}

		@Override
		public ChapterTucaoList[] newArray(int size) {
			return new ChapterTucaoList[size];
		}
	};

	/**
	 * Always null here and 0 below, so every instance reports the same group whatever its
	 * chapterId.
	 */
	@Override
	public String getGroupName() {
		return null;
	}

	@Override
	public long getGroupId() {
		return 0;
	}
}
