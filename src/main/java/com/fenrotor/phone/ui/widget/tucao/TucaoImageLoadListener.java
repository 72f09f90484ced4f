/*
 * Sizes and places an image view once its bitmap has loaded, centring it on a point fixed at
 * construction. The view gets the bitmap's own pixel size, a border background with 4 px padding
 * and alpha 0, so it stays invisible until other code raises the alpha. Only loads reported for
 * position 0 are handled, and loadStart and progress updates do nothing.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.u17.dailycomic.R;

class TucaoImageLoadListener implements ImageFetcher.BitmapLoadListener {
    final float centerX;
    final float centerY;
    final ImageTucaoItem item;
    final TucaoAnimUtils utils;

    TucaoImageLoadListener(TucaoAnimUtils utils, float f, float f1, ImageTucaoItem item) {
        this.utils = utils;
        centerX = f;
        centerY = f1;
        this.item = item;
    }

    @Override
    public void loadComplete(String str, BitmapDrawable bitmapDrawable, ImageView view, int position, boolean immediate) {
        if (position == 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            int width = bitmapDrawable.getBitmap().getWidth();
            int height = bitmapDrawable.getBitmap().getHeight();
            layoutParams.width = width;
            layoutParams.height = height;
            // The margins put the bitmap's centre on the given point. A 200 x 100 bitmap centred
            // at (300, 400) gets margins 200 and 350. width / 2 is integer division, done before
            // the float subtraction.
            layoutParams.leftMargin = (int) (centerX - width / 2);
            layoutParams.topMargin = (int) (centerY - height / 2);
            view.setAlpha(0.0f);
            view.setLayoutParams(layoutParams);
            view.setPadding(4, 4, 4, 4);
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            view.setBackgroundResource(R.drawable.bg_border_black);
            // An immediate result is set directly. Otherwise it fades in over 300 ms.
            if (immediate) {
                view.setImageBitmap(bitmapDrawable.getBitmap());
            } else {
                AppUtil.fadeInDisplay(300, view, bitmapDrawable);
            }
        }
    }

    @Override
    public void loadStart(ImageView view) {
    }

    @Override
    public void loadUpdateProgress(int i, String str) {
    }
}
