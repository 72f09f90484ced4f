/*
 * Declares a Parcelable with no fields: writeToParcel writes nothing and the CREATOR returns a
 * fresh instance, so any field added must be written and read on both sides.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GameListItem implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<GameListItem> CREATOR = new Parcelable.Creator<GameListItem>() {
		@Override
		public GameListItem createFromParcel(Parcel source) {
			return new GameListItem();
		}

		@Override
		public GameListItem[] newArray(int size) {
			return new GameListItem[size];
		}
	};
}
