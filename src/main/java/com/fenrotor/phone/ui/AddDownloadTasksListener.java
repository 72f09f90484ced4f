/*
 * Turns a confirmed dialog into download tasks. On the OK button, each item becomes a task through
 * the activity, and the batch goes to startDownload together with the comic detail. A progress
 * dialog is shown only if startDownload returns true. Any other button cancels the dialog.
 */
package com.fenrotor.phone.ui;

import android.content.DialogInterface;

import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.model.Chapter;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;

class AddDownloadTasksListener implements DialogInterface.OnClickListener {
    private final DownLoadSelectActivity activity;
    private final List items;

    AddDownloadTasksListener(DownLoadSelectActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == R.id.id_bt_dialog_ok) {
            List<DownLoadTask> list = new ArrayList<DownLoadTask>();
            for (Object temp: items) {
                // Every element of items must be a Chapter; any other type throws
                // ClassCastException here.
                list.add(activity.createDownloadTask((Chapter) temp));
            }
            if (activity.startDownload(list, activity.comicDetail)) {
                activity.showProgressDialog("添加任务", "正在添加任务中");
            }
        } else {
            dialog.cancel();
        }
    }
}
