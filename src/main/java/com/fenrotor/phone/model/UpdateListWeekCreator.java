/*
 * Rebuilds an UpdateListWeek from a parcel: the version int first, then the typed list of recycler
 * items.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

final class UpdateListWeekCreator implements Parcelable.Creator<UpdateListWeek> {

	@Override
	public UpdateListWeek createFromParcel(Parcel source) {
		UpdateListWeek result = new UpdateListWeek();
		result.setVersion(source.readInt());
		List<UpdateListRecyclerViewItem> items = new ArrayList<UpdateListRecyclerViewItem>();
		source.readTypedList(items, UpdateListRecyclerViewItem.CREATOR);
		// The cast cannot fail because the list was created as an ArrayList two lines above.
		result.setUpdateListRecyclerViewItem((ArrayList<UpdateListRecyclerViewItem>) items);
		return result;
	}

	@Override
	public UpdateListWeek[] newArray(int size) {
		return new UpdateListWeek[size];
	}
}
