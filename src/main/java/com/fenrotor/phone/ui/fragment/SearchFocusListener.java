/*
 * Ties the history popup to input focus: gaining focus shows it when history exists, and losing
 * focus hides both the popup and the gray mask.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

/*package*/class SearchFocusListener implements View.OnFocusChangeListener{

    final ClassifiFragment fragment;

    SearchFocusListener(ClassifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            fragment.showHistoryPopup(v);
        }else{
            fragment.grayMask.setVisibility(View.GONE);
            fragment.historyPopup.dismiss();
        }
    }
}
