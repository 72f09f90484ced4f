/*
 * Keeps the reader's full-screen flag in step with the system bars. Each change is logged, then
 * full screen is turned on while the hide-navigation bit is clear and off while it is set.
 */
package com.fenrotor.phone.ui;

import android.view.View;

import com.fenrotor.phone.log.LogUtil;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    private final ComicReadActivity activity;

    SystemUiVisibilityListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        LogUtil.writeLogToFile(ComicReadActivity.TAG + " onSystemUiVisibilityChange", "value:" + (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        // Example: visibility 0 masks to 0, which gives setFullScreen(true); any value that
        // contains SYSTEM_UI_FLAG_HIDE_NAVIGATION gives false.
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            activity.setFullScreen(true);
        } else {
            activity.setFullScreen(false);
        }
    }
}
