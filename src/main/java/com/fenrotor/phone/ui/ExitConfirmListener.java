/*
 * Reader dialog listener: OK sets the 3G read preference to true and leaves the reader open, while
 * any other button finishes the reader activity.
 */
package com.fenrotor.phone.ui;

import android.content.DialogInterface;

import com.fenrotor.phone.UserPreferences;
import com.u17.dailycomic.R;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    private final ComicReadActivity activity;

    ExitConfirmListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == R.id.id_bt_dialog_ok) {
            UserPreferences.getInstance().set3gRead(true);
        }  else {
            activity.finish();
        }
    }
}
