/*
 * Popup dismiss listener for the tucao display fragment. It applies system UI visibility flag 2 to
 * the fragment's rootView, as GuideDismissListener does for the guide dialog.
 */
package com.fenrotor.phone.ui.fragment;

import android.widget.PopupWindow;

/**
 * popup关闭后,重新隐藏系统导航栏
 *
 */
class ShareDismissListener implements PopupWindow.OnDismissListener {
    final TucaoShowFragment fragment;

    ShareDismissListener(TucaoShowFragment tucaoshowfragment) {
        fragment = tucaoshowfragment;
    }

    @Override
    public void onDismiss() {
        fragment.rootView.setSystemUiVisibility(2);
    }
}
