/*
 * Runnable that copies the image view's current bitmap rectangle into the activity's cropRect and
 * hands that same rectangle to the crop panel.
 */
package com.fenrotor.phone.ui.fragment;

import android.graphics.RectF;

class CropRectRunnable implements Runnable {
    final TucaoCropFragment fragment;

    CropRectRunnable(TucaoCropFragment tucaoCropFragment) {
        this.fragment = tucaoCropFragment;
    }

    @Override
    public void run() {
        // A copy is stored, so later changes to the rectangle returned by getBitmapRect do not
        // reach cropRect.
        fragment.activity.cropRect = new RectF(fragment.activity.imageView.getBitmapRect());
        fragment.mCropPanel.setCropRect(fragment.activity.cropRect);
    }
}
