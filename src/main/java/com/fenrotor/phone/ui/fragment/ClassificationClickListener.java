/*
 * Switches the host activity to the classification tab on click, reaching the fragment and its
 * activity through the binder's owner reference.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.fenrotor.phone.ui.TabMainActivity;
import com.u17.dailycomic.R;

class ClassificationClickListener implements View.OnClickListener {
    final RecommendFragment.RecommendBinder owner;

    ClassificationClickListener(RecommendFragment.RecommendBinder recommendBinder) {
        this.owner = recommendBinder;
    }

    @Override
    public void onClick(View view) {
        // Only a TabMainActivity host can switch tabs; with any other host the click does nothing.
        if (this.owner.owner.mActivity instanceof TabMainActivity) {
            ((TabMainActivity) this.owner.owner.mActivity).setCurrentTab(this.owner.owner.getResources().getString(R.string.classification));
        }
    }
}
