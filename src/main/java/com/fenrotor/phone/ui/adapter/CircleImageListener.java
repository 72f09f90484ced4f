/*
 * Finishes image loads started by CircleImageAdapter. On error code 0 the bitmap is shown
 * center-cropped: it is set directly when isImmediately is true, and otherwise faded in through
 * AppUtil with duration 300. Any other error code leaves the view untouched.
 */
package com.fenrotor.phone.ui.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;

class CircleImageListener implements ImageFetcher.BitmapLoadListener
{


    final CircleImageAdapter adapter;

    CircleImageListener(CircleImageAdapter circleImageAdapter)
    {
        this.adapter = circleImageAdapter;
    }

    @Override
    public void loadStart(ImageView imageview)
    {

    }

    @Override
    public void loadUpdateProgress(int progress, String url)
    {

    }

    @Override
    public void loadComplete(String url, BitmapDrawable bitmap, ImageView imageView, int errorCode, boolean isImmediately)
    {

        if (errorCode == 0) {
            // The scale type is set in both branches before the image, so the fade-in also draws
            // center-cropped.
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
