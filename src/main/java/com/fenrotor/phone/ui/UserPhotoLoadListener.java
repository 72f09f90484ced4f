/*
 * Image-load callback that puts a finished bitmap into the ImageView it was loaded for. Start and
 * progress events are ignored.
 */
package com.fenrotor.phone.ui;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrotor.core.imageLoader.ImageFetcher;

/**
 * Shows the loaded avatar in the drawer header.
 */
class UserPhotoLoadListener implements ImageFetcher.BitmapLoadListener {
    private final MainActivity activity;

    UserPhotoLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadStart(ImageView imageView) {
    }

    @Override
    public void loadComplete(String url, BitmapDrawable drawable, ImageView imageView, int status, boolean fromCache) {
        // A failed load (null drawable) or a missing target view leaves the current image; status
        // and fromCache do not affect the result.
        if (drawable != null && imageView != null) {
            imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void loadUpdateProgress(int progress, String url) {
    }
}
