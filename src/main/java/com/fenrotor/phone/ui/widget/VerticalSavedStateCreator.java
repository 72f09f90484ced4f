/*
 * Creator callbacks that rebuild VerticalViewPager.SavedState from a Parcel, passing the class
 * loader on to its constructor, and that allocate arrays of it; the interface methods only
 * delegate to the two public helpers.
 */
package com.fenrotor.phone.ui.widget;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class VerticalSavedStateCreator implements ParcelableCompatCreatorCallbacks<VerticalViewPager.SavedState> {
     
    @Override
    public VerticalViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return createSavedState(in, loader);
    }

    @Override
    public VerticalViewPager.SavedState[] newArray(int size) {
        return newSavedStateArray(size);
    }

    public VerticalViewPager.SavedState createSavedState(Parcel in, ClassLoader loader) {
        return new VerticalViewPager.SavedState(in, loader);
    }

    /**
     * Elements start as null.
     */
    public VerticalViewPager.SavedState[] newSavedStateArray(int size) {
        return new VerticalViewPager.SavedState[size];
    }
}
