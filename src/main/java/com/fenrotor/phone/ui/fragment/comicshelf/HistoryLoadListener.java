/*
 * Receives the result of a history load started by ReadHistoryFragment.loadHistory and writes it
 * into that fragment. A non-empty list replaces the fragment's items and goes to the adapter; an
 * empty, missing or non-list result, or an error, shows the empty view instead.
 */
package com.fenrotor.phone.ui.fragment.comicshelf;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.FavoriteHistoryItem;

import java.util.List;

class HistoryLoadListener implements Visitor.SimpleVisitorListener
{
    final ReadHistoryFragment fragment;

    HistoryLoadListener(ReadHistoryFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onCompelete(Object requestTag, Object responseEntity) {
        onHistoryLoaded(requestTag, (VisitResult) responseEntity);
    }

    @Override
    public void onError(Object requestTag, int errorCode, String desc) {
        // With the flag false, the fragment's next loadDataIfNull starts another load.
        fragment.dataLoaded = false;
        fragment.showEmptyView();
    }

    public void onHistoryLoaded(Object requestTag,
                                VisitResult visitResult) {
        // The manager's update flag is cleared before the result is checked, so even an empty
        // result counts as an up-to-date page.
        U17Comic.getInstance().getFavoriteManager().setHistoryPageNeedUpdate(false);
        if(visitResult != null && visitResult.getResult() instanceof List)
        {
            if(!DataTypeUtils.isEmpty((List<FavoriteHistoryItem>)visitResult.getResult()))
            {
                // Clearing and refilling keeps the same list instance, which the adapter is given
                // and which onItemClick indexes by position.
                fragment.historyItems.clear();
                fragment.historyItems.addAll((List<FavoriteHistoryItem>) visitResult.getResult());
                fragment.adapter.setItems(fragment.historyItems);
                fragment.hideProgressBar();
            }else
            {
               fragment.showEmptyView();
            }

        }else
        {
            fragment.showEmptyView();
        }
        fragment.dataLoaded = true;
    }
}
