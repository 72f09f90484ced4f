/*
 * Visitor listener for a comic-list search. A result of type ComicListDatas has its item list
 * passed to the fragment's onLoadComplete. Errors forward their code and message to onLoadError.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.ComicListDatas;
import com.fenrotor.phone.model.ComicListItem;

import java.util.List;

class SearchComicListListener implements Visitor.SimpleVisitorListener {
    final SearchComicListFragment fragment;

    SearchComicListListener(SearchComicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompelete(Object key, Object result) {
        // Any other result type, including null, reaches neither onLoadComplete nor onLoadError.
        if (result instanceof ComicListDatas) {
            ComicListDatas datas = (ComicListDatas) result;
            List<ComicListItem> items = datas.getListItems();
            this.fragment.onLoadComplete(items);
        }

    }

    @Override
    public void onError(Object key, int code, String message) {
        this.fragment.onLoadError(code, message);
    }
}
