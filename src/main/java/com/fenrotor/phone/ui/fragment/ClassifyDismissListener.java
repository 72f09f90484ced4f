/*
 * Hides the ClassifiFragment's gray mask when a popup window is dismissed, reaching the mask
 * through the fragment given at construction.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;
import android.widget.PopupWindow;

class ClassifyDismissListener implements PopupWindow.OnDismissListener {

    final ClassifiFragment fragment;

    ClassifyDismissListener(ClassifiFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onDismiss() {
        fragment.grayMask.setVisibility(View.GONE);
    }

}
