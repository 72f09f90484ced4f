/*
 * Wraps a single int, hasNew, which is parcelled with one writeInt; the CREATOR rebuilds it with
 * the default constructor and setHasNew.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageTucaoUpdate implements Parcelable {
	/**
	 * Any int is accepted; this class does not limit it to 0 or 1.
	 */
	private int hasNew;

	public void setHasNew(int hasNew) {
		this.hasNew = hasNew;
	}
	public int getHasNew() {
		return hasNew;
	}

	public static final Creator<ImageTucaoUpdate> CREATOR = new Creator<ImageTucaoUpdate>() {
		@Override
		public ImageTucaoUpdate createFromParcel(Parcel source) {
			ImageTucaoUpdate item = new ImageTucaoUpdate();
			item.setHasNew(source.readInt());
			return item;
		}

		@Override
		public ImageTucaoUpdate[] newArray(int size) {
			return new ImageTucaoUpdate[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(hasNew);
	}

	@Override
	public String toString() {
		return "ImageTucaoUpdate{" +
				", hasNew=" + hasNew +
				'}';
	}

}
