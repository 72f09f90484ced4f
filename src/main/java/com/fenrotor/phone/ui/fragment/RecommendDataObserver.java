/*
 * Clears the sticky header cache of RecommendFragment2's item decoration whenever its adapter
 * reports a full data change, so headers are computed again for the new rows.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;

class RecommendDataObserver extends RecyclerView.AdapterDataObserver {
    final RecommendFragment2 owner;

    RecommendDataObserver(RecommendFragment2 recommendFragment2) {
        this.owner = recommendFragment2;
    }

    @Override
    public void onChanged() {
        this.owner.itemDecoration.invalidateHeaders();
    }
}
