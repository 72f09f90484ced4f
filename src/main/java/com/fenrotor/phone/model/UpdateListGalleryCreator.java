/*
 * Rebuilds an UpdateListGallery from a parcel in the order writeToParcel wrote it: view type,
 * version, then the typed item list.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

final class UpdateListGalleryCreator implements
		Parcelable.Creator<UpdateListGallery> {

	@Override
	public UpdateListGallery createFromParcel(Parcel source) {
		UpdateListGallery result = new UpdateListGallery();
		result.setItemViewType(source.readInt());
		result.setVersion(source.readInt());
		List<UpdateListGalleryItem> items = new ArrayList<UpdateListGalleryItem>();
		source.readTypedList(items, UpdateListGalleryItem.CREATOR);
		// The cast cannot fail because items was created as an ArrayList just above.
		result.setGalleryItems((ArrayList<UpdateListGalleryItem>) items);
		return result;
	}

	@Override
	public UpdateListGallery[] newArray(int size) {
		return new UpdateListGallery[size];
	}
}
