/*
 * Applies the first recommend page for RecommendFragment: on success it replaces the fragment's
 * items and records their version, and on success or error it starts the praise manager's data
 * initialisation.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.RecommendData;

class RecommendFirstPageListener implements Visitor.SimpleVisitorListener {
    final RecommendFragment owner;

    RecommendFirstPageListener(RecommendFragment recommendFragment) {
        this.owner = recommendFragment;
    }

    @Override
    public void onCompelete(Object source, Object result) {
        applyRecommendData(source, (RecommendData) result);
    }

    @Override
    public void onError(Object source, int errorCode, String errorMessage) {
        U17Comic.getInstance().praiseManager.startInitData();
    }

    public void applyRecommendData(Object source, RecommendData recommendData) {
        if (!DataTypeUtils.isEmpty(recommendData.getItems())) {
            // pageNo holds the data's version code; RecommendRefreshListener compares incoming
            // versions against it.
            this.owner.pageNo = recommendData.getVersionCode();
            // Clear then addAll replaces the contents in place, so anything holding this same list
            // object sees the new items.
            this.owner.recommendItems.clear();
            this.owner.recommendItems.addAll(recommendData.getItems());
            this.owner.onLoadComplete(this.owner.recommendItems);
        }
        // This runs even when the items are empty, as onError also does, so praise data starts in
        // either case.
        U17Comic.getInstance().praiseManager.startInitData();
    }
}
