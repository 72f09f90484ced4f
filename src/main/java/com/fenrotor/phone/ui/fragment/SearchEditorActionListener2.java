/*
 * Handles the keyboard's search action: the raw, untrimmed input text is searched and the history
 * popup dismissed, and true is returned so the action is consumed; any other action returns false
 * and is left to default handling.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/*package*/class SearchEditorActionListener2 implements TextView.OnEditorActionListener{
    final ClassifiFragment fragment;

    SearchEditorActionListener2(ClassifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean doSearch = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if(v!=null){
                fragment.search(v.getText().toString());
                fragment.historyPopup.dismiss();
                doSearch = true;
            }
        }

        return doSearch;
    }
}
