/*
 * Parcelable creator for ObservableRecyclerView.SavedState. It rebuilds a state from a parcel with
 * the parcel constructor and makes typed arrays of the requested size.
 */
package com.fenrotor.phone.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

class ObservableRecyclerViewSavedStateCreator implements Parcelable.Creator<ObservableRecyclerView.SavedState> {
    @Override
    public ObservableRecyclerView.SavedState createFromParcel(Parcel in) {
        return new ObservableRecyclerView.SavedState(in);
    }

    @Override
    public ObservableRecyclerView.SavedState[] newArray(int size) {
        return new ObservableRecyclerView.SavedState[size];
    }
}
