/*
 * Reacts to the result of queueing downloads from the selection screen. On success it dismisses
 * the progress dialog and starts the load service with the "start" command. It then opens the
 * download manager for this comic with UNFINISHED_STATUS_TYPES and finishes the selection screen.
 * On error it dismisses the dialog and shows the message.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.core.download.ComicLoadService;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.Visitor;

class DownloadStartListener implements Visitor.SimpleVisitorListener {
    private final DownLoadSelectActivity activity;

    DownloadStartListener(DownLoadSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompelete(Object visitor, Object result) {
        openDownloadManager(visitor, (VisitResult) result);
    }

    @Override
    public void onError(Object visitor, int errorCode, String errorMsg) {
        activity.dismissProgressDialog();
        activity.showToast(errorMsg);
    }

    public void openDownloadManager(Object visitor, VisitResult result) {
        activity.dismissProgressDialog();
        ComicLoadService.startService(activity, "start");
        DownloadManagerChaptersActivity.start(activity, activity.comicDetail.getComicId(),
                activity.comicDetail.getName(), DownloadManagerChaptersActivity.UNFINISHED_STATUS_TYPES);
        // Finishing after the launch removes the selection screen from the back stack, so pressing
        // back from the manager skips it.
        activity.finish();
    }
}
