/*
 * Closes the downloaded-chapters screen by finishing its activity whenever the attached view is
 * clicked.
 */
package com.fenrotor.phone.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    private final DownloadManagerChaptersActivity activity;

    BackClickListener(DownloadManagerChaptersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
