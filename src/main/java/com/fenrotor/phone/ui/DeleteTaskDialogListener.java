/*
 * On the OK button, this listener sets the 3G download preference to false and then starts the
 * single task given at construction; any other button does nothing.
 */
package com.fenrotor.phone.ui;

import android.content.DialogInterface;

import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.u17.dailycomic.R;

class DeleteTaskDialogListener implements DialogInterface.OnClickListener {

    private final DownloadManagerChaptersActivity activity;
    private final DownLoadTask task;

    DeleteTaskDialogListener(DownloadManagerChaptersActivity activity, DownLoadTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == R.id.id_bt_dialog_ok) {
            // The preference is written first, so it is already stored when startTask runs.
            UserPreferences.getInstance().set3gDownload(false);
            activity.startTask(task);
        }
    }
}
