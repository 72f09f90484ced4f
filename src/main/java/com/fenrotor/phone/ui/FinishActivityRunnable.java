/*
 * Runnable whose only action is to finish the reader activity it holds.
 */
package com.fenrotor.phone.ui;

class FinishActivityRunnable implements Runnable {
    private final ComicReadActivity activity;

    FinishActivityRunnable(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
