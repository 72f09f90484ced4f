/*
 * Hides a given view by setting it to GONE when an animation ends. Cancellation only runs the
 * default behaviour of AnimatorListenerAdapter.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ViewHideAdapter extends AnimatorListenerAdapter {
    final TucaoAnimUtils utils;
    final View view;

    ViewHideAdapter(TucaoAnimUtils utils, View view) {
        this.utils = utils;
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled animation hides the
        // view as well.
        view.setVisibility(View.GONE);
    }
}
