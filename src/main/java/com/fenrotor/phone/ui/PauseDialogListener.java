/*
 * Selection screen dialog listener: OK sets the 3G download preference to false and then calls
 * confirmDownload; any other button is ignored.
 */
package com.fenrotor.phone.ui;

import android.content.DialogInterface;

import com.fenrotor.phone.UserPreferences;
import com.u17.dailycomic.R;

class PauseDialogListener implements DialogInterface.OnClickListener {
    private final DownLoadSelectActivity activity;
    PauseDialogListener(DownLoadSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == R.id.id_bt_dialog_ok) {
            UserPreferences.getInstance().set3gDownload(false);
            activity.confirmDownload();
        }
    }
}
