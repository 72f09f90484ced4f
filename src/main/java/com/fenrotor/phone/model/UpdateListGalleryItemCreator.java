/*
 * Rebuilds an UpdateListGalleryItem from a parcel, reading each field in the order writeToParcel
 * wrote it.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

final class UpdateListGalleryItemCreator implements
		Parcelable.Creator<UpdateListGalleryItem> {

	@Override
	public UpdateListGalleryItem createFromParcel(Parcel source) {
		UpdateListGalleryItem result = new UpdateListGalleryItem();
		result.setComicId(source.readInt());
		result.setBannerType(source.readInt());
		// readString returns null where writeString wrote null, so items read from a parcel may
		// carry null URLs, which writer would then not accept.
		result.setDefaultImageUrl(source.readString());
		result.setBigImageUrl(source.readString());
		result.setSmallImageUrl(source.readString());
		result.setLinkType(source.readInt());
		result.setLinkUrl(source.readString());
		result.setArgValue(source.readString());
		result.setArgTheme(source.readString());
		// subjectId is overwritten from the parcel, so its -1 default survives only if -1 was
		// written.
		result.setSubjectId(source.readInt());
		result.setCategoryId(source.readInt());
		return result;
	}

	@Override
	public UpdateListGalleryItem[] newArray(int size) {
		return new UpdateListGalleryItem[size];
	}
}
