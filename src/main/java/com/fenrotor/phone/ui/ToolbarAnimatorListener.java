package com.fenrotor.phone.ui;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Moves the app bar to each animated value and the toolbar to its fixed target.
 */
class ToolbarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    private final MainActivity activity;
    private final float toolbarTranslationY;

    ToolbarAnimatorListener(MainActivity activity, float toolbarTranslationY) {
        this.activity = activity;
        this.toolbarTranslationY = toolbarTranslationY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animated value is a Float truncated to whole pixels, for example 12.7 becomes 12.
        // The toolbar target stays fixed for the whole animation.
        activity.applyScrollOffset((int) ((Float) animator.getAnimatedValue()).floatValue(), toolbarTranslationY);
    }
}
