/*
 * Shows the reader's remindDialog when run, but only if it exists and is not already showing;
 * otherwise it does nothing.
 */
package com.fenrotor.phone.ui;

class ShowDialogRunnable implements Runnable {
    private final ComicReadActivity activity;

    ShowDialogRunnable(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.remindDialog != null && !activity.remindDialog.isShowing()) {
            activity.remindDialog.show();
        }
    }
}
