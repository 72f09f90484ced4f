/*
 * Writes the praise state of a freshly loaded list to the database through the praise manager;
 * RecommendMoreInfosRemoteListener posts it to the main handler after a page load.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;

import java.util.List;

class MoreInfosDbUpdater implements Runnable {
    final RecommendMoreInfosRemoteListener outer;
    final List moreInfos;

    MoreInfosDbUpdater(RecommendMoreInfosRemoteListener recommendMoreInfosRemoteListener, List list) {
        this.outer = recommendMoreInfosRemoteListener;
        this.moreInfos = list;
    }

    @Override
    public void run() {
        // An empty list skips the database write.
        if (!DataTypeUtils.isEmpty(this.moreInfos) && !DataTypeUtils.isEmpty(this.moreInfos)) {
            U17Comic.getInstance().praiseManager.updateStateDataToDb(this.moreInfos);
        }
    }
}
