/*
 * Animator listener for the catalog hide animation: when the animation ends or is cancelled, it
 * makes the catalog view invisible and sets the catalog icon back to its normal image.
 */
package com.fenrotor.phone.ui;

import android.view.View;

import com.u17.dailycomic.R;

class CatalogHideListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    final ComicReadActivity activity;

    CatalogHideListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator p) {
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator p) {
        activity.catalogView.setVisibility(View.INVISIBLE);
        activity.catalogIcon.setImageResource(R.mipmap.reader_bottom_catalog);
    }

    /**
     * Cancel applies the same final state as end, so an interrupted hide still leaves the catalog
     * hidden.
     */
    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator p) {
        activity.catalogView.setVisibility(View.INVISIBLE);
        activity.catalogIcon.setImageResource(R.mipmap.reader_bottom_catalog);
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator p) {}
    }
