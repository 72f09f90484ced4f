/*
 * Shows images loaded for TucaoPagerAdapter pages. On error code 0 the bitmap is center-cropped
 * and set directly when isImmediately is true, or faded in through AppUtil with duration 300
 * otherwise. Any other error code leaves the page's ImageView as it was.
 */
package com.fenrotor.phone.ui.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;

class TucaoImageListener implements ImageFetcher.BitmapLoadListener
{
    final TucaoPagerAdapter adapter;

    TucaoImageListener(TucaoPagerAdapter tucaoPagerAdapter)
    {
        this.adapter = tucaoPagerAdapter;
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
            // Both branches set CENTER_CROP before the image goes in, so the two paths differ only
            // in whether AppUtil's fade runs.
            if(isImmediately){
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap.getBitmap());
            }else {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AppUtil.fadeInDisplay(300, imageView, bitmap);
            }
        }

    }

}
