/*
 * Click handler that closes the fragment's history popup if it is showing; a click while it is
 * hidden does nothing.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class ClassifyPopupClickListener implements View.OnClickListener {

    final ClassifiFragment fragment;

    ClassifyPopupClickListener(ClassifiFragment fragment){

        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        if(fragment.historyPopup.isShowing()){
            fragment.historyPopup.dismiss();
        }
    }


}
