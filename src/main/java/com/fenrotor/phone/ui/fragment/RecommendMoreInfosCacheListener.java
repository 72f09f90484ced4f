/*
 * Receives the cached recommend page read by RecommendFragment2.loadFromCacheOrRequest, sorts it
 * and hands it to the fragment, then starts the praise manager's data initialisation whether or
 * not the read worked.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.RecommendMoreInfos;

import java.util.Collections;
import java.util.List;

class RecommendMoreInfosCacheListener implements Visitor.SimpleVisitorListener {
    final RecommendFragment2 owner;

    RecommendMoreInfosCacheListener(RecommendFragment2 recommendFragment2) {
        this.owner = recommendFragment2;
    }

    @Override
    public void onCompelete(Object source, Object result) {
        applyMoreInfos(source, (RecommendMoreInfos) result);
    }

    @Override
    public void onError(Object source, int errorCode, String errorMessage) {
        U17Comic.getInstance().praiseManager.startInitData();
    }

    public void applyMoreInfos(Object source, RecommendMoreInfos recommendMoreInfos) {
        if (!(recommendMoreInfos == null || DataTypeUtils.isEmpty(recommendMoreInfos.getMoreInfos()))) {
            List moreInfos = recommendMoreInfos.getMoreInfos();
            // Sorting uses the items' natural order, as the network listener does, so cached and
            // fetched pages arrive in the same order.
            Collections.sort(moreInfos);
            this.owner.onLoadComplete(moreInfos);
        }
        // A missing or empty cache result adds no rows, but the praise data still starts.
        U17Comic.getInstance().praiseManager.startInitData();
    }
}
