/*
 * Loads the update list in two steps, cache first. On a cache hit it hands the cached items to the
 * fragment and then requests the same page from the network. On a cache error it requests the
 * network page directly, so a network load follows in both cases.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.UpdateListRecyclerViewItem;

import java.util.ArrayList;

/**
 * 读取数据的时候,第一步从cache里面读
 *
 *
 */
class CacheVisitorListener implements Visitor.SimpleVisitorListener {

    final UpdateListRecyclerItemFragment fragment;

    /**
     * Passed to getListDataFromNet together with the fragment's mCurrPage, read when the callback
     * fires.
     */
    final int pageIndex;

    CacheVisitorListener(UpdateListRecyclerItemFragment updatelistrecycleritemfragment, int i) {
        fragment = updatelistrecycleritemfragment;
        pageIndex = i;
    }

    @Override
    public void onCompelete(Object obj, Object obj1) {
        // Unchecked cast: a cached result that is not a list fails here with ClassCastException.
        this.onCacheLoaded(obj, (ArrayList<UpdateListRecyclerViewItem>) obj1);
    }

    public void onCacheLoaded(Object obj, ArrayList<UpdateListRecyclerViewItem> arraylist) {
        fragment.onLoadFromCacheSucc(arraylist);
        fragment.getListDataFromNet(pageIndex, fragment.mCurrPage);
    }

    @Override
    public void onError(Object obj, int i, String s) {
        fragment.getListDataFromNet(pageIndex, fragment.mCurrPage);
    }

}
