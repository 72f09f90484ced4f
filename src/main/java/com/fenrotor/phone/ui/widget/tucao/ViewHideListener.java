/*
 * Hides a given view by setting it to GONE when the animation it listens to ends. The cancel
 * callback does nothing.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ViewHideListener extends AnimatorListenerAdapter {
    final TucaoAnimUtils utils;
    final View view;

    ViewHideListener(TucaoAnimUtils utils, View view) {
        this.utils = utils;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // End also follows a cancel, so the view is hidden in both cases.
        view.setVisibility(View.GONE);
    }
}
