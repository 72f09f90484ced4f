/*
 * Handles comment, share and praise taps on RecommendFragment2's rows: each tap posts a
 * PraiseSaveRunnable to the main handler, then comment and share go to the host activity while
 * praise is submitted to the praise manager.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.listener.OnPositionCallback;
import com.fenrotor.phone.model.ComicListItem;
import com.u17.dailycomic.R;

class RecommendItemActionListener implements OnPositionCallback {
    final RecommendFragment2 owner;

    RecommendItemActionListener(RecommendFragment2 recommendFragment2) {
        this.owner = recommendFragment2;
    }

    @Override
    public void handleAction(Object data, int viewId) {
        // A null item is ignored; a non-null one must be a ComicListItem, or the cast below
        // throws.
        if (data != null) {
            ComicListItem comicListItem = (ComicListItem) data;
            U17Comic.getInstance().mainHandler.post(new PraiseSaveRunnable(this, comicListItem));
            switch (viewId) {
                case R.id.tvComment:
                case R.id.tvShare:
                    // Without an OnPositionCallback host, comment and share taps do nothing beyond
                    // the posted save.
                    if (this.owner.mActivity instanceof OnPositionCallback) {
                        ((OnPositionCallback) this.owner.mActivity).handleAction(data, viewId);
                        return;
                    }
                    return;
                case R.id.tvPraise:
                    if (comicListItem != null) {
                        U17Comic.getInstance().praiseManager.submitPraise(comicListItem.getComicId(), comicListItem.getCharpterId());
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
