/*
 * Animator listener for the catalog show animation: at start it makes the catalog view and its
 * background visible and sets the highlighted catalog icon, so the panel can be seen while it
 * animates in.
 */
package com.fenrotor.phone.ui;

import android.view.View;

import com.u17.dailycomic.R;

class CatalogShowListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    final ComicReadActivity activity;

    CatalogShowListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator p) {
        activity.catalogView.setVisibility(View.VISIBLE);
        activity.catalogBg.setVisibility(View.VISIBLE);
        activity.catalogIcon.setImageResource(R.mipmap.reader_bottom_catalog_click);
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator p) {}

    /**
     * Cancel repeats the start state, so the catalog stays shown if the animation is interrupted.
     */
    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator p) {
        activity.catalogView.setVisibility(View.VISIBLE);
        activity.catalogBg.setVisibility(View.VISIBLE);
        activity.catalogIcon.setImageResource(R.mipmap.reader_bottom_catalog_click);
    }

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator p) {}
    }
