/*
 * Records the activity's pending praise ids for the current comic through ChapterStateHandler,
 * then sends a local refresh_chapter broadcast so listeners reload chapter state.
 */
package com.fenrotor.phone.ui;

import android.content.Intent;

import com.fenrotor.phone.manager.ChapterStateHandler;

class ChapterStateRunnable implements Runnable {
    final ComicReadActivity activity;

    ChapterStateRunnable(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void run() {
                try {
                    (new ChapterStateHandler()).insert(activity.comicId, activity.pendingPraiseIds);
                    // The broadcast is sent only if the insert returns without throwing; an
                    // exception skips it and is printed.
                    Intent intent = new Intent();
                    intent.setAction("refresh_chapter");
                    activity.localBroadcastManager.sendBroadcast(intent);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
    }
