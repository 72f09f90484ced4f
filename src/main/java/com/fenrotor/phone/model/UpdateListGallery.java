/*
 * Holds a view type, a version and a list of gallery items, and serialises them in two ways.
 * writer and reader use the DataOutputStream format of BaseCacheable, while writeToParcel pairs
 * with UpdateListGalleryCreator. Both formats put itemViewType and version first, then the items.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrotor.core.util.DataTypeUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class UpdateListGallery extends BaseCacheable implements Parcelable {

	private Integer itemViewType;
	private Integer version;
	private ArrayList<UpdateListGalleryItem> galleryItems;

	public Integer getItemViewType() {
		return itemViewType;
	}

	public void setItemViewType(Integer itemViewType) {
		this.itemViewType = itemViewType;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public ArrayList<UpdateListGalleryItem> getGalleryItems() {
		return galleryItems;
	}

	public void setGalleryItems(ArrayList<UpdateListGalleryItem> galleryItems) {
		this.galleryItems = galleryItems;
	}

	@Override
	public void writer(DataOutputStream dos) throws IOException {
		// itemViewType and version are Integer and are unboxed here, so both must be set before
		// writing; a null throws NullPointerException, and the same holds in writeToParcel.
		dos.writeInt(itemViewType);
		dos.writeInt(version);
		// When isEmpty reports no items, a bare count of 0 is written; otherwise the count comes
		// before the items' own records, so three items give 3 followed by three records.
		if (!DataTypeUtils.isEmpty(galleryItems)) {
			dos.writeInt(galleryItems.size());
			for (UpdateListGalleryItem item : galleryItems) {
				item.writer(dos);
			}
		} else {
			dos.writeInt(0);
		}
	}

	@Override
	public void reader(DataInputStream dis) throws IOException {
		itemViewType = dis.readInt();
		version = dis.readInt();
		// A new list is always created, so after reading, galleryItems is non-null even when count
		// is 0.
		galleryItems = new ArrayList<UpdateListGalleryItem>();
		int count = dis.readInt();
		UpdateListGalleryItem item;
		for (int i = 0; i < count; i++) {
			item = new UpdateListGalleryItem();
			item.reader(dis);
			galleryItems.add(item);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(itemViewType);
		dest.writeInt(version);
		// The list goes through writeTypedList; UpdateListGalleryCreator reads it back with
		// readTypedList and the item CREATOR.
		dest.writeTypedList(galleryItems);
	}

	public static final Creator<UpdateListGallery> CREATOR = new UpdateListGalleryCreator();

}
