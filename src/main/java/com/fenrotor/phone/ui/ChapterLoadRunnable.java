/*
 * Runnable that calls cropScreenshot on the activity held by the given ReadClickListener when it
 * runs.
 */
package com.fenrotor.phone.ui;

class ChapterLoadRunnable implements Runnable {
    private final ComicReadActivity.ReadClickListener spec;

    ChapterLoadRunnable(ComicReadActivity.ReadClickListener spec) {
        this.spec = spec;
    }

    @Override
    public void run() {
        spec.activity.cropScreenshot();
    }
}
