/*
 * Shows a fetched tucao image once loading finishes, and ignores the start and progress events.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;

class ImageFadeListener implements ImageFetcher.BitmapLoadListener {
    final ImageTucaoAdapter adapter;
    ImageFadeListener(ImageTucaoAdapter adaptero) { adapter = adaptero; }

    @Override
    public void loadStart(ImageView imageView) {

    }

    @Override
    public void loadUpdateProgress(int progress, String url) {

    }

    @Override
    public void loadComplete(String url, BitmapDrawable bitmap, ImageView target, int retCode, boolean isCacheHit) {
        // Only retCode 0 draws anything; any other code leaves the view showing whatever it had,
        // such as the placeholder.
        if (retCode == 0) {
            // A cache hit is set at once, while a fresh load fades in through AppUtil with a
            // duration of 300; both paths use CENTER_CROP.
            if (isCacheHit) {
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                target.setImageBitmap(bitmap.getBitmap());
            } else {
                target.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AppUtil.fadeInDisplay(300, target, bitmap);

            }
        }
    }
}
