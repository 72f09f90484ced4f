/*
 * Dismiss callback that hides the navigation bar again on the show fragment's root view once the
 * dialog closes.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.DialogInterface;
import android.view.View;

/**
 * 弹窗关闭后重新隐藏导航栏
 */
class ShowDialogDismissListener implements DialogInterface.OnDismissListener {
    
    private TucaoShowFragment fragment;
    
    ShowDialogDismissListener(TucaoShowFragment pFragment) {
        fragment = pFragment;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    
}
