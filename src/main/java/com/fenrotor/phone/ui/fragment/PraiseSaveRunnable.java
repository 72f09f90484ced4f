/*
 * Posted by RecommendItemActionListener on each row tap: it registers the item's comment, share
 * and praise totals with the praise manager, then asks it to insert a local praise row for the
 * item's chapter.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.model.ComicListItem;

class PraiseSaveRunnable implements Runnable {
    final RecommendItemActionListener outer;
    final ComicListItem item;

    PraiseSaveRunnable(RecommendItemActionListener recommendItemActionListener, ComicListItem comicListItem) {
        this.outer = recommendItemActionListener;
        this.item = comicListItem;
    }

    @Override
    public void run() {
        U17Comic.getInstance().praiseManager.onNewDataLoaded(this.item.getComicId(), this.item.getCharpterId(), this.item.getCommentTotal(), this.item.getSharetTotal(), this.item.getPraiseTotal());
        // The lookup uses the chapter id alone; insertPraiseDataIfNull receives whatever it
        // returns.
        LocalPraiseData recommendItem = U17Comic.getInstance().praiseManager.getRecommendItem(this.item.getCharpterId());
        U17Comic.getInstance().praiseManager.insertPraiseDataIfNull(recommendItem);
    }
}
