/*
 * Loads download tasks for the downloaded-chapters screen. On success the tasks fill the download
 * manager's state pool before chapters load. On error the chapters load without it, so
 * loadChapters runs on both paths.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.manager.downLoad.DownloadManager;

import java.util.ArrayList;
import java.util.List;

class LoadTasksListener implements Visitor.SimpleVisitorListener {

    private final DownloadManagerChaptersActivity activity;

    LoadTasksListener(DownloadManagerChaptersActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onCompelete(Object visitor, Object result) {
        loadDownloadTasks(visitor, (List<DownLoadTask>) result);
    }

    @Override
    public void onError(Object visitor, int errorCode, String errorMsg) {
        activity.loadChapters();
    }

    public void loadDownloadTasks(Object visitor, List<DownLoadTask> result) {
        // The result must really be an ArrayList, not just a List, or this cast throws.
        DownloadManager.getInstance(activity)
                .fillTheStatePool((ArrayList<DownLoadTask>)result);
        activity.loadChapters();
    }
}
