/*
 * After a dialog is dismissed, asks the show fragment's root view to hide the navigation bar;
 * setting this single flag replaces any other system UI flags on that view.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

class PopupDismissListener implements DialogInterface.OnDismissListener {
    
    private TucaoShowFragment fragment;

    PopupDismissListener(TucaoShowFragment pFragment) {
        fragment = pFragment;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 设置当前状态隐藏navigationbar
        fragment.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    
}
