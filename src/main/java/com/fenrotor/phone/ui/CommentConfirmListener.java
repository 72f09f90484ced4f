/*
 * Dialog button listener for the comment screen: only the OK button calls requireLogin on the
 * activity, and any other button is ignored.
 */
package com.fenrotor.phone.ui;

import android.content.DialogInterface;

import com.u17.dailycomic.R;

class CommentConfirmListener implements DialogInterface.OnClickListener {
    private final CommentActivity activity;
    CommentConfirmListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == R.id.id_bt_dialog_ok) {
            activity.requireLogin();
        }
    }
}
