/*
 * Close-button handler for the guide dialog on the tucao display fragment. It drops every pending
 * message and callback on the fragment's handler, hides the guide container and dismisses the
 * dialog.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 点击关闭按钮事件
 */
class GuideClickListener implements View.OnClickListener{
    final TucaoShowFragment fragment;
    final RelativeLayout guideViewContainer;
    final Dialog shareDialog;

    GuideClickListener(TucaoShowFragment tucaoshowfragment, RelativeLayout relativelayout, Dialog dialog) {
        fragment = tucaoshowfragment;
        guideViewContainer = relativelayout;
        shareDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Clearing the queue first stops delayed messages, such as those GuidePageChangeListener
        // posts, from running after the guide closes.
        if (fragment.handler != null) {
            fragment.handler.removeCallbacksAndMessages(null);
        }
        guideViewContainer.setVisibility(8);
        shareDialog.dismiss();
    }
}
