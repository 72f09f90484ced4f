/*
 * Handles comment, share and praise taps on a gallery item: the data is converted through the
 * binder, the item's counters are given to the praise manager, and then comment and share go to
 * the host activity while praise is submitted.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.listener.OnPositionCallback;
import com.fenrotor.phone.model.ComicListItem;
import com.u17.dailycomic.R;

class GalleryItemActionListener implements OnPositionCallback {
    final RecommendFragment.RecommendBinder owner;

    GalleryItemActionListener(RecommendFragment.RecommendBinder recommendBinder) {
        this.owner = recommendBinder;
    }

    @Override
    public void handleAction(Object data, int viewId) {
        // If toComicItem yields null, nothing is recorded and no action is dispatched.
        ComicListItem comicItem = this.owner.toComicItem(data);
        if (comicItem != null) {
            // This runs for every tap on a convertible item, whatever the view id.
            U17Comic.getInstance().praiseManager.onNewDataLoaded(comicItem.getComicId(), comicItem.getCharpterId(), comicItem.getCommentTotal(), comicItem.getSharetTotal(), comicItem.getPraiseTotal());
            switch (viewId) {
                case R.id.id_comic_comment_total:
                case R.id.id_comic_share_total:
                    // Comment and share need a host activity that is an OnPositionCallback;
                    // otherwise these taps do nothing further.
                    if (this.owner.owner.mActivity instanceof OnPositionCallback) {
                        ((OnPositionCallback) this.owner.owner.mActivity).handleAction(data, viewId);
                        return;
                    }
                    return;
                case R.id.id_comic_praise_total:
                    if (comicItem != null) {
                        U17Comic.getInstance().praiseManager.submitPraise(comicItem.getComicId(), comicItem.getCharpterId());
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
