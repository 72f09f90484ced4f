/*
 * Tracks the LoadingView fade-out animation. It flags the view as animating while the fade runs
 * and, when the fade ends, removes the view from its parent and then runs the base-class stop.
 */
package com.fenrotor.phone.ui.widget.comment;

import android.view.animation.Animation;

class LoadingAnimationListener implements Animation.AnimationListener {
    final LoadingView owner;

    LoadingAnimationListener(LoadingView o1) {
        owner = o1;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.animating = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.animating = false;
        owner.parentView.removeView(owner);
        owner.callSuperOnStop();
    }
}
