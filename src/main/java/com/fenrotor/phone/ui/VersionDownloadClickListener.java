/*
 * Starts the APK download when the download button in the update dialog is tapped. It switches the
 * dialog to a downloading state (status text, hidden tip and download button, cancel label,
 * visible progress bar) and then executes the task with the version.
 */
package com.fenrotor.phone.ui;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.phone.model.Version;

class VersionDownloadClickListener implements View.OnClickListener{
    final ApkUpdateManager apkUpdateManager;
    final ApkUpdateManager.ApkDownloadTask task;
    final TextView tipWhenCancel;
    final TextView cancel;
    final ImageView download;
    final Version version;

    VersionDownloadClickListener(ApkUpdateManager apkUpdateManager, ApkUpdateManager.ApkDownloadTask downloadTask,
                                 TextView tipWhenCancel, TextView cancel, ImageView download, Version version) {
        this.apkUpdateManager = apkUpdateManager;
        this.task = downloadTask;
        this.tipWhenCancel = tipWhenCancel;
        this.cancel = cancel;
        this.download = download;
        this.version = version;
    }


    @Override
    public void onClick(View v) {
        // Repeated taps while the task runs do nothing. AsyncTask.execute is accepted only while
        // the task is still PENDING.
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            apkUpdateManager.contentView.setText("正在下载");
            tipWhenCancel.setVisibility(View.GONE);
            cancel.setText("取消");
            download.setVisibility(View.GONE);
            apkUpdateManager.progressBar.setVisibility(View.VISIBLE);
            task.execute(version);
        }
    }
}
