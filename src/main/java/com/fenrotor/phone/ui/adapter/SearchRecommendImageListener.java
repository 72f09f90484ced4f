/*
 * Applies covers loaded for SearchRecommendAdapter rows. When the error code is 0, the bitmap is
 * center-cropped and either set at once (isImmediately true) or faded in through AppUtil with
 * duration 300. Any other code leaves the ImageView unchanged.
 */
package com.fenrotor.phone.ui.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;

class SearchRecommendImageListener implements ImageFetcher.BitmapLoadListener {
    final SearchRecommendAdapter adapter;

    SearchRecommendImageListener(SearchRecommendAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void loadStart(ImageView iv) {

    }

    @Override
    public void loadUpdateProgress(int progress, String url) {

    }

    @Override
    public void loadComplete(String url, BitmapDrawable bitmap, ImageView imageView, int errorCode, boolean isImmediately) {
        // Only error code 0 counts as success here, and every other value is ignored.
        if (errorCode == 0) {
            if (isImmediately) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap.getBitmap());
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AppUtil.fadeInDisplay(300, imageView, bitmap);
            }
        }
    }
}
