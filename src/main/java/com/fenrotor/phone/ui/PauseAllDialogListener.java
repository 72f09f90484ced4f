/*
 * On the OK button, this listener sets the 3G download preference to false, starts every task in
 * chapterTasks and relabels the start/stop button as pause-all. Other buttons do nothing.
 */
package com.fenrotor.phone.ui;

import android.content.DialogInterface;

import com.fenrotor.phone.UserPreferences;
import com.u17.dailycomic.R;

class PauseAllDialogListener implements DialogInterface.OnClickListener {
    private final DownloadManagerChaptersActivity activity;

    PauseAllDialogListener(DownloadManagerChaptersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == R.id.id_bt_dialog_ok) {
            UserPreferences.getInstance().set3gDownload(false);
            activity.startTasks(activity.chapterTasks);
            activity.startStopButton.setText("全部暂停");
        }
    }
}
