/*
 * Callback for the link dialog shown by ConnectChangeReceiver. Continuing restarts all downloads
 * and clears the receiver's static isDialogShown flag; cancelling does nothing, so downloads stay
 * paused.
 */
package com.fenrotor.phone.receiver;

import android.app.Activity;

import com.fenrotor.core.util.AppUtil;

class LinkDialogCallback implements ConnectChangeReceiver.DialogCallback {
    final ConnectChangeReceiver receiver;
    final Activity activity;

    LinkDialogCallback(ConnectChangeReceiver connectChangeReceiver, Activity activity1) {
        receiver = connectChangeReceiver;
        activity = activity1;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onContinue() {
        AppUtil.startComicLoadService(activity,
                "startall");
        ConnectChangeReceiver.isDialogShown = false;
    }
}
