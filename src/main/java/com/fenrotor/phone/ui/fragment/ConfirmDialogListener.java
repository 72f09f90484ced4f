/*
 * Click handler for a confirm dialog. On the OK button id it asks the held download fragment to
 * delete the task list it was built with; any other button cancels the dialog.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.DialogInterface;

import com.u17.dailycomic.R;

import java.util.List;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final BaseDownloadTaskFragment mode;
    final List items;

    ConfirmDialogListener(BaseDownloadTaskFragment fragment, List items) {
        this.mode = fragment;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int id = R.id.id_bt_dialog_ok;
        if(which == id) {
            // The list is the one captured when the listener was built.
            this.mode.deleteComicTasks(this.items);
        } else {
            dialog.cancel();
        }

    }
}
