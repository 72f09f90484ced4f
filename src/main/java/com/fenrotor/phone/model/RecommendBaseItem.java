/*
 * Base type for entries in a recommendation list. It carries only an int view type that selects
 * one of four layouts, and that single int is all it writes to a Parcel.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendBaseItem implements Parcelable{
	//ITEM_VIEW_TYPE
	public static final int ITEM_VIEW_TYPE_FLAT_1 = 0;
	public static final int ITEM_VIEW_TYPE_FLAT_2 = 1;
	public static final int ITEM_VIEW_TYPE_GALLERY = 2;
	public static final int ITEM_VIEW_TYPE_WITH_INFO = 3;
	
	/**
	 * Holds one of the four codes above, 0 to 3. A subclass may override getItemViewType and
	 * ignore this field, as RecommendItemHeader does.
	 */
	protected int itemViewType;

	public int getItemViewType() {
		return itemViewType;
	}

	public void setItemViewType(int itemViewType) {
		this.itemViewType = itemViewType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(itemViewType);
	}

	/**
	 * This CREATOR always builds a plain RecommendBaseItem, so a subclass that writes more data
	 * needs its own CREATOR to read it back.
	 */
	public static Parcelable.Creator<RecommendBaseItem> CREATOR = new Parcelable.Creator<RecommendBaseItem>() {

		@Override
		public RecommendBaseItem createFromParcel(Parcel source) {
			RecommendBaseItem base = new RecommendBaseItem();
			base.setItemViewType(source.readInt());
			return base;
		}

		@Override
		public RecommendBaseItem[] newArray(int size) {
			return new RecommendBaseItem[size];
		}
	};
}
