/*
 * Click listener that finishes the download selection activity whenever the view it is set on is
 * clicked.
 */
package com.fenrotor.phone.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    private final DownLoadSelectActivity activity;

    FinishClickListener(DownLoadSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
