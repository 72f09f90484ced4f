/*
 * The head entry of a recommendation list. It bundles three lists (gallery elements, text notices
 * and update-list gallery items) and always reports the gallery view type. It parcels the view
 * type followed by the three typed lists, and its CREATOR reads them back in the same order, each
 * into a newly created list.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecommendItemHeader extends RecommendBaseItem {
	private ArrayList<RecommendElement> galleryItems;// 推荐页面上的gallery组件
	private ArrayList<TextNotifyItem> textItems;// 活动，公告
	private ArrayList<UpdateListGalleryItem> newGalleryItem; //新更排行表

	/**
	 * Overrides the stored field, so setItemViewType has no effect on what this returns: the
	 * answer is always 2.
	 */
	@Override
	public int getItemViewType() {
		return RecommendBaseItem.ITEM_VIEW_TYPE_GALLERY;
	}
	
	public ArrayList<RecommendElement> getGalleryItems() {
		return galleryItems;
	}

	public void setGalleryItems(ArrayList<RecommendElement> galleryItems) {
		this.galleryItems = galleryItems;
	}

	public ArrayList<TextNotifyItem> getTextItems() {
		return textItems;
	}

	public void setTextItems(ArrayList<TextNotifyItem> textItems) {
		this.textItems = textItems;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes getItemViewType rather than the field, so the parcel always holds 2. The lists
		// follow in gallery, text, new-gallery order, and createFromParcel must read them in that
		// order.
		dest.writeInt(getItemViewType());
		dest.writeTypedList(galleryItems);
		dest.writeTypedList(textItems);
		dest.writeTypedList(newGalleryItem);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<RecommendItemHeader> CREATOR = new Parcelable.Creator<RecommendItemHeader>() {

		@Override
		public RecommendItemHeader[] newArray(int size) {
			return new RecommendItemHeader[size];
		}

		@Override
		public RecommendItemHeader createFromParcel(Parcel source) {
			RecommendItemHeader header = new RecommendItemHeader();
			// Restores the field, though getItemViewType still ignores it.
			header.setItemViewType(source.readInt());
			ArrayList<RecommendElement> galleryItems = new ArrayList<RecommendElement>();
			source.readTypedList(galleryItems, RecommendElement.CREATOR);
			header.setGalleryItems(galleryItems);
			ArrayList<TextNotifyItem> textItems = new ArrayList<TextNotifyItem>();
			source.readTypedList(textItems, TextNotifyItem.CREATOR);
			header.setTextItems(textItems);
			ArrayList<UpdateListGalleryItem> newGalleryItems = new ArrayList<UpdateListGalleryItem>();
			source.readTypedList(newGalleryItems, UpdateListGalleryItem.CREATOR);
			header.setNewGalleryItem(newGalleryItems);
			return header;
		}
	};

	public ArrayList<UpdateListGalleryItem> getNewGalleryItem() {
		return newGalleryItem;
	}

	public void setNewGalleryItem(ArrayList<UpdateListGalleryItem> newGalleryItem) {
		this.newGalleryItem = newGalleryItem;
	}
	
}
