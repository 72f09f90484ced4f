package com.fenrotor.phone.ui;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel button of the update dialog. It stops the download and then closes the dialog.
 */
class CancelDownloadListener implements View.OnClickListener {
    final ApkUpdateManager apkUpdateManager;
    final ApkUpdateManager.ApkDownloadTask task;
    final AlertDialog dialog;

    CancelDownloadListener(ApkUpdateManager apkUpdateManager, ApkUpdateManager.ApkDownloadTask downloadTask, AlertDialog alertDialog) {
        this.apkUpdateManager = apkUpdateManager;
        this.task = downloadTask;
        this.dialog = alertDialog;
    }

    @Override
    public void onClick(View view)
    {
        // cancel(true) may interrupt the worker thread. Dismissing afterwards still fires any
        // dismiss listener on the dialog.
        this.task.cancel(true);
        this.dialog.dismiss();
    }
}
