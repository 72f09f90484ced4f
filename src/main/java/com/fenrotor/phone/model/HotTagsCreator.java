/*
 * Rebuilds HotTags from a parcel by reading the version int and then a typed list decoded with
 * HotTagItem.CREATOR, matching writeToParcel's order.
 */
package com.fenrotor.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class HotTagsCreator implements Parcelable.Creator<HotTags> {

    @Override
    public HotTags createFromParcel(Parcel source) {
        HotTags h = new HotTags();
        h.setVersion(source.readInt());
        // A fresh ArrayList is filled in place, so the result always holds a non-null list.
        ArrayList<HotTagItem> hotTagItems = new ArrayList<HotTagItem>();
        source.readTypedList(hotTagItems, HotTagItem.CREATOR);
        h.setHotTagItems(hotTagItems);
        return h;
    }

    @Override
    public HotTags[] newArray(int size) {
        return new HotTags[size];
    }
}
