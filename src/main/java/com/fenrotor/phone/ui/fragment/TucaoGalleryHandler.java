package com.fenrotor.phone.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Fades out the left or right page arrow a moment after it was shown.
 */
class TucaoGalleryHandler extends Handler {
    final TucaoGalleryFragment fragment;

    TucaoGalleryHandler(TucaoGalleryFragment fragment) {
        // Bound to the main looper, so setHideAnimation always runs on the UI thread.
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other msg.what is ignored.
        if (msg.what == TucaoGalleryFragment.LEFT) {
            fragment.setHideAnimation(fragment.ivLeft);
        } else if (msg.what == TucaoGalleryFragment.RIGHT) {
            fragment.setHideAnimation(fragment.ivRight);
        }
    }
}
