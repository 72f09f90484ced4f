/*
 * Click listener for the mobile-data reading reminder. OK saves the preference that allows reading
 * on 3G, which stops ConnectChangeReceiver from queuing this reminder again. Any other button
 * closes the reading screen.
 */
package com.fenrotor.phone.receiver;

import android.content.DialogInterface;

import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.ui.ComicReadActivity;
import com.u17.dailycomic.R;

class ReadRemindDialogListener implements DialogInterface.OnClickListener {
    final ConnectChangeReceiver receiver;
    final ComicReadActivity activity;

    ReadRemindDialogListener(ConnectChangeReceiver connectChangeReceiver, ComicReadActivity comicReadActivity) {
        receiver = connectChangeReceiver;
        activity = comicReadActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == R.id.id_bt_dialog_ok) {
            UserPreferences.getInstance().set3gRead(Boolean.valueOf(true));
        } else {
            activity.finish();
        }
    }
}
