/*
 * Receives a page of recommend items from the network for RecommendFragment2: a non-empty result
 * is sorted and passed to onLoadComplete, errors go to onLoadError with a fixed message, and when
 * the praise-state save is due the list's praise state is written and the save time recorded.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.model.RecommendMoreInfos;

import java.util.Collections;
import java.util.List;

class RecommendMoreInfosRemoteListener implements Visitor.SimpleVisitorListener {
    final RecommendFragment2 owner;

    RecommendMoreInfosRemoteListener(RecommendFragment2 recommendFragment2) {
        this.owner = recommendFragment2;
    }

    @Override
    public void onCompelete(Object source, Object result) {
        applyMoreInfos(source, (RecommendMoreInfos) result);
    }

    @Override
    public void onError(Object source, int errorCode, String errorMessage) {
        this.owner.onLoadError(errorCode, "数据加载失败，请重试");
    }

    public void applyMoreInfos(Object source, RecommendMoreInfos recommendMoreInfos) {
        // A null or empty result neither completes nor fails the load here.
        if (recommendMoreInfos != null && !DataTypeUtils.isEmpty(recommendMoreInfos.getMoreInfos())) {
            List moreInfos = recommendMoreInfos.getMoreInfos();
            Collections.sort(moreInfos);
            this.owner.onLoadComplete(moreInfos);
            if (this.owner.shouldSaveCache) {
                U17Comic.getInstance().mainHandler.post(new MoreInfosDbUpdater(this, moreInfos));
                // The time is stored under the same group-suffixed key that onCreate checks, so
                // fragments created later skip the write until the interval passes;
                // shouldSaveCache stays set, so later pages in this fragment also write.
                UserPreferences.getInstance().setCacheLatestTime(UserPreferences.KEY_PRAISE_STATE_UPDATE_TIME + this.owner.groupId, System.currentTimeMillis());
            }
        }
    }
}
