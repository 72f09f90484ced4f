/*
 * Shows server search suggestions in the fragment's history popup, placed under the search input
 * at the input's width with the gray mask visible. A null or empty list leaves the popup as it
 * was, and errors are ignored.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.visit.Visitor;

import java.util.ArrayList;
import java.util.List;

class SearchSuggestionVisitorListener implements Visitor.SimpleVisitorListener{

    final ClassifiFragment fragment;

    SearchSuggestionVisitorListener(ClassifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompelete(Object tag, Object data) {
        // The cast is unchecked: data must be a List of strings or null.
        showSuggestions(tag,(List<String>)data);
    }

    @Override
    public void onError(Object tag, int statusCode, String message) {

    }

    public void showSuggestions(Object tag,List<String> relativeKey){

        if(relativeKey==null || relativeKey.isEmpty())
            return;

        fragment.grayMask.setVisibility(View.VISIBLE);
        fragment.historyPopup.showHistory(new ArrayList(relativeKey));
        fragment.historyPopup.setWidth(fragment.searchInput.getWidth());
        fragment.historyPopup.showAsDropDown(fragment.searchInput,0,
                -ContextUtil.dip2px(fragment.getActivity(),9));

    }

}
