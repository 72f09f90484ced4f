/*
 * Posted by RecommendRefreshListener after a refresh to store praise state, through the praise
 * manager, for the comics of the refreshed recommend list.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.RecommendBaseItem;
import com.fenrotor.phone.model.RecommendItemContent;

import java.util.ArrayList;
import java.util.Iterator;

class RecommendDbUpdater implements Runnable {
    final RecommendRefreshListener outer;
    final ArrayList items;

    RecommendDbUpdater(RecommendRefreshListener recommendRefreshListener, ArrayList arrayList) {
        this.outer = recommendRefreshListener;
        this.items = arrayList;
    }

    @Override
    public void run() {
        if (!DataTypeUtils.isEmpty(this.items)) {
            // keeps the comic list of the last content item
            ArrayList comicList = null;
            Iterator iterator = this.items.iterator();
            // previousList carries the last match from one pass to the next and becomes the result
            // when the iterator ends; items of types 1, 3 (list A), 2, 3 (list B) leave comicList
            // as B.
            while (true) {
                ArrayList previousList = comicList;
                if (!iterator.hasNext()) {
                    comicList = previousList;
                    break;
                }
                RecommendBaseItem recommendBaseItem = (RecommendBaseItem) iterator.next();
                // Only view type 3 is cast to RecommendItemContent; other types are skipped.
                if (recommendBaseItem.getItemViewType() == 3) {
                    comicList = ((RecommendItemContent) recommendBaseItem).getComicListItems();
                } else {
                    comicList = previousList;
                }
            }
            // Only that one comic list is written; if no item has type 3, or the list found is
            // empty, nothing is stored.
            if (!DataTypeUtils.isEmpty(comicList)) {
                U17Comic.getInstance().praiseManager.updateStateDataToDb(comicList);
            }
        }
    }
}
