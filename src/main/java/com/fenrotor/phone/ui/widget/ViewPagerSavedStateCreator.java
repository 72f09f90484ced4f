/*
 * Parcel creator callbacks for ViewPagerEx.SavedState. createFromParcel builds one with the given
 * class loader, and newArray allocates an array of nulls; both delegate to public helpers.
 */
package com.fenrotor.phone.ui.widget;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class ViewPagerSavedStateCreator implements ParcelableCompatCreatorCallbacks<ViewPagerEx.SavedState> {

    @Override
    public ViewPagerEx.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return createSavedState(in, loader);
    }

    @Override
    public ViewPagerEx.SavedState[] newArray(int size) {
        return newSavedStateArray(size);
    }

    /**
     * The loader is passed on unchanged for the state's constructor to use.
     */
    public ViewPagerEx.SavedState createSavedState(Parcel in, ClassLoader loader) {
        return new ViewPagerEx.SavedState(in, loader);
    }

    public ViewPagerEx.SavedState[] newSavedStateArray(int size) {
        return new ViewPagerEx.SavedState[size];
    }
}
