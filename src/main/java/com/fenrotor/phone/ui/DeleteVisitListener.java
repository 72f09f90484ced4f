/*
 * Finishes a chapter deletion on the downloaded-chapters screen. On success it leaves edit mode,
 * calls deleteComicIfEmpty for this comic, and passes the result and chapters to the activity. It
 * then starts the load service's data initialisation and clears cover cache for the chapters. On
 * error it shows a toast only while the activity is started, and it always dismisses the progress
 * dialog.
 */
package com.fenrotor.phone.ui;

import android.view.MenuItem;

import com.fenrotor.core.download.ComicLoadService;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.Visitor;

import java.util.List;

class DeleteVisitListener implements Visitor.SimpleVisitorListener {

    private final DownloadManagerChaptersActivity activity;
    private final List chapters;

    DeleteVisitListener(DownloadManagerChaptersActivity activity, List chapters) {
        this.activity = activity;
        this.chapters = chapters;
    }

    @Override
    public void onCompelete(Object visitor, Object result) {
        onDeleteFinished(visitor, (VisitResult) result);
    }

    @Override
    public void onError(Object visitor, int errorCode, String errorMsg) {
        if(activity.isStarted() && DeleteVisitListener.this != null) {
            activity.showToast("删除失败:" + errorMsg);
        }
        activity.dismissProgressDialog();
    }

    public void onDeleteFinished(Object visitor, VisitResult result) {
        // Uses the first toolbar menu item as the edit toggle, so the menu must hold at least one
        // item or getItem(0) throws.
        MenuItem editMenu = activity.getToolbarHelper().getToolbar().getMenu().getItem(0);
        activity.cancelEditMode(editMenu);
        activity.deleteComicIfEmpty(activity, activity.comicId);
        activity.onDeleteFinished(visitor, result, chapters);
        ComicLoadService.startServiceForInitData(activity, true);
        activity.clearCoverCache(chapters);
    }
}
