/*
 * Dismiss listener for the guide dialog that reapplies system UI visibility flag 2 to the tucao
 * display fragment's root view, the same call ShareDismissListener makes when its popup closes.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.DialogInterface;

/**
 * dismiss事件
 *
 */
class GuideDismissListener implements android.content.DialogInterface.OnDismissListener {
    final TucaoShowFragment fragment;
    GuideDismissListener(TucaoShowFragment tucaoshowfragment) {
        fragment = tucaoshowfragment;
    }

    @Override
    public void onDismiss(DialogInterface dialoginterface) {
        fragment.rootView.setSystemUiVisibility(2);
    }
}
