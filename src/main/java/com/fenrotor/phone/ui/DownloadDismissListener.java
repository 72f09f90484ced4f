/*
 * Cancels the APK download task whenever its dialog is dismissed. Passing true to cancel requests
 * cancellation even while the download is already running.
 */
package com.fenrotor.phone.ui;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnDismissListener {
    final ApkUpdateManager apkUpdateManager;
    final ApkUpdateManager.ApkDownloadTask task;

    DownloadDismissListener(ApkUpdateManager apkUpdateManager, ApkUpdateManager.ApkDownloadTask downloadTask) {
        this.apkUpdateManager = apkUpdateManager;
        this.task = downloadTask;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface)
    {
        this.task.cancel(true);
    }
}
