/*
 * Handles a refreshed recommend page for RecommendFragment. A newer version with items is saved,
 * marked for reset, shown, and has its comics' praise state queued for the database; an older or
 * empty result only stops the refresh indicator. Errors reach the user only when the list has no
 * items.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.RecommendData;

class RecommendRefreshListener implements Visitor.SimpleVisitorListener {
    final RecommendFragment owner;

    RecommendRefreshListener(RecommendFragment recommendFragment) {
        this.owner = recommendFragment;
    }

    @Override
    public void onCompelete(Object source, Object result) {
        handleRecommendData(source, (RecommendData) result);
    }

    public void handleRecommendData(Object source, RecommendData recommendData) {
        int versionCode = recommendData.getVersionCode();
        // A result is accepted when its version is above pageNo or pageNo is -1; with pageNo 7,
        // version 8 is accepted and version 7 is not. An empty item list goes to the else branch.
        if ((versionCode > this.owner.pageNo || this.owner.pageNo == -1) && !DataTypeUtils.isEmpty(recommendData.getItems())) {
            if (recommendData.getItems() == null || recommendData.getItems().isEmpty()) {
                if (this.owner.adapter.isItemsEmpty()) {
                    this.owner.onLoadError(-1, "");
                }
            } else {
                this.owner.saveRecommendData(versionCode, recommendData.getItems());
                this.owner.pendingReset = true;
                this.owner.onLoadComplete(recommendData.getItems());
                this.owner.handler.post(new RecommendDbUpdater(this, recommendData.getItems()));
            }
        } else {
            this.owner.mRefreshLayout.setRefreshing(false);
            this.owner.hideProgressBar();
        }
        // refreshData runs after every response that arrives, whether or not it was accepted.
        U17Comic.getInstance().refreshData();
    }

    @Override
    public void onError(Object source, int errorCode, String errorMessage) {
        // isLoading is cleared so that another load can start.
        this.owner.isLoading = false;
        this.owner.mRefreshLayout.setRefreshing(false);
        if (this.owner.adapter.isItemsEmpty()) {
            this.owner.onLoadError(errorCode, errorMessage);
        }
    }
}
