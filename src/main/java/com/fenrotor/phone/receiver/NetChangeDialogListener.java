/*
 * Click listener for the network-change dialog that ReceiverHandler opens after a delay. It turns
 * the user's answer into a single command for the comic load service.
 */
package com.fenrotor.phone.receiver;

import android.app.Activity;
import android.content.DialogInterface;

import com.fenrotor.core.util.AppUtil;
import com.u17.dailycomic.R;

class NetChangeDialogListener implements DialogInterface.OnClickListener {
    final ConnectChangeReceiver receiver;
    final Activity activity;

    NetChangeDialogListener(ConnectChangeReceiver connectChangeReceiver, Activity activity1) {
        receiver = connectChangeReceiver;
        activity = activity1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The OK button ("继续下载"/"下载") starts all downloads; the other one pauses them.
        if (which == R.id.id_bt_dialog_ok) {
            AppUtil.startComicLoadService(activity,
                    "startall");
        } else {
            // Any which value other than the OK id ends up here, so every other button or value
            // pauses all downloads.
            AppUtil.startComicLoadService(activity, "pauseall");
        }
    }
}
