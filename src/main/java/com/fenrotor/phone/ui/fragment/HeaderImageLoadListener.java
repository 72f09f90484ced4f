/*
 * Image-load callback for the settings header. It ignores progress and start events. When a load
 * reports status 0, it puts the bitmap into the target ImageView, stretched with FIT_XY. It fades
 * the image in only for loads not served from cache and only while fadeInEnabled is set; cached
 * results are shown at once.
 */
package com.fenrotor.phone.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;

class HeaderImageLoadListener implements ImageFetcher.BitmapLoadListener {
    /**
     * False after construction; it must be set through setFadeInEnabled before a load completes to
     * affect that load.
     */
    private boolean fadeInEnabled;
    final SettingFragment fragment;

    HeaderImageLoadListener(SettingFragment fragment) {
        this.fragment = fragment;
        this.fadeInEnabled = false;
    }

    public void setFadeInEnabled(boolean fadeInEnabled) {
        this.fadeInEnabled = fadeInEnabled;
    }

    @Override
    public void loadUpdateProgress(int progress, String url) {
    }

    @Override
    public void loadStart(ImageView imageView) {
    }

    @Override
    public void loadComplete(String url, BitmapDrawable drawable, ImageView imageView, int status, boolean fromCache) {
        // Any status other than 0 leaves the view untouched.
        if(status == 0) {
            if(!fromCache && this.fadeInEnabled) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setBackgroundDrawable(null);
                // Clearing the background before the fade keeps any previous background from
                // showing through while the image fades in over the 300 passed here.
                AppUtil.fadeInDisplay(300, imageView, drawable);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(drawable.getBitmap());
                imageView.setBackgroundDrawable(null);
            }
        }

    }
}
