/*
 * Declares a Parcelable with no fields: writeToParcel writes nothing and the CREATOR returns a
 * fresh instance, so any field added must be written and read on both sides in the same order.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChapterTucaoItem implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<ChapterTucaoItem> CREATOR = new Parcelable.Creator<ChapterTucaoItem>() {
		@Override
		public ChapterTucaoItem createFromParcel(Parcel source) {
			return new ChapterTucaoItem();
		}

		@Override
		public ChapterTucaoItem[] newArray(int size) {
			return new ChapterTucaoItem[size];
		}
	};
}
