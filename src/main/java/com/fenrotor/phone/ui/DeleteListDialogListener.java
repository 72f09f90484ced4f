/*
 * Confirmation listener for deleting a batch of chapters: the OK button passes the list given at
 * construction to deleteTasks on the downloaded-chapters activity, and any other button cancels
 * the dialog without deleting anything.
 */
package com.fenrotor.phone.ui;

import android.content.DialogInterface;

import com.u17.dailycomic.R;

import java.util.List;

class DeleteListDialogListener implements DialogInterface.OnClickListener {
    private final DownloadManagerChaptersActivity activity;
    private final List chapters;

    DeleteListDialogListener(DownloadManagerChaptersActivity activity, List chapters) {
        this.activity = activity;
        this.chapters = chapters;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == R.id.id_bt_dialog_ok) {
            activity.deleteTasks(chapters);
        } else {
            dialog.cancel();
        }
    }
}
