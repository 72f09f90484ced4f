/*
 * Declares a Parcelable with no fields: writeToParcel writes nothing and the CREATOR returns a
 * fresh instance, so any field added must be written and read on both sides.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GameGridItem implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<GameGridItem> CREATOR = new Parcelable.Creator<GameGridItem>() {
		@Override
		public GameGridItem createFromParcel(Parcel source) {
			return new GameGridItem();
		}

		@Override
		public GameGridItem[] newArray(int size) {
			return new GameGridItem[size];
		}
	};
}
