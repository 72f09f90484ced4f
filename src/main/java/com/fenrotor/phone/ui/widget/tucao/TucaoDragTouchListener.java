/*
 * Lets the user drag an image view inside a FrameLayout by shifting its margins on each finger
 * move, and on release decides whether the gesture was a tap, a move or a removal. It shares state
 * with TucaoAnimUtils: it sets pendingCount and clickEnabled, calls highlightView or removeView,
 * and notifies the hide and page listeners. On release, if the view's horizontal centre is still
 * on the display, its X and Y are animated to the window coordinates recorded at touch-down.
 * Otherwise the view is hidden, removed and reported. onTouch returns false, leaving the event
 * unconsumed.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;

class TucaoDragTouchListener implements View.OnTouchListener {
    /**
     * Window coordinates of the touched view at touch-down, used as the animation target on
     * release.
     */
    private int screenX;
    private int screenY;
    private FrameLayout.LayoutParams layoutParams;
    float deltaX;
    float deltaY;
    int initialLeftMargin;
    int initialTopMargin;
    /**
     * Raw screen position of the previous event. Each move adds only the change since then, so the
     * margins follow the finger.
     */
    private float lastRawX;
    private float lastRawY;

    final TucaoAnimUtils utils;
    final View view;
    final AnimatorSet set;

    TucaoDragTouchListener(TucaoAnimUtils utils, View view, AnimatorSet set) {
        this.utils = utils;
        this.view = view;
        this.set = set;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                layoutParams = (FrameLayout.LayoutParams) this.view.getLayoutParams();
                initialLeftMargin = layoutParams.leftMargin;
                initialTopMargin = layoutParams.topMargin;
                // Cancelling the running set stops any fade in progress before the view is forced
                // fully visible.
                set.cancel();
                this.view.setVisibility(View.VISIBLE);
                this.view.setAlpha(1.0f);
                // TucaoResetTouchListener later fades out the children that carry the tag value
                // 100.
                this.view.setTag(100);
                utils.pendingCount = 1;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                int[] location = new int[2];
                view.getLocationInWindow(location);
                screenX = location[0];
                screenY = location[1];
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                layoutParams = (FrameLayout.LayoutParams) this.view.getLayoutParams();
                float x = event.getRawX();
                float y = event.getRawY();
                deltaX = x - lastRawX;
                deltaY = y - lastRawY;
                // A move from raw x 200 to 212 adds 12 to leftMargin. The float sum is truncated
                // to int.
                layoutParams.leftMargin = (int) ((float) layoutParams.leftMargin + deltaX);
                layoutParams.topMargin = (int) ((float) layoutParams.topMargin + deltaY);
                this.view.setLayoutParams(layoutParams);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                layoutParams = (FrameLayout.LayoutParams) this.view.getLayoutParams();
                // Movement under 5 px on both axes counts as a click and highlights the view.
                if (Math.abs(layoutParams.leftMargin - initialLeftMargin) < 5 && Math.abs(layoutParams.topMargin - initialTopMargin) < 5) {
                    utils.clickEnabled = true;
                    utils.highlightView(this.view,set);
                } else {
                    utils.clickEnabled = false;
                }

                int[] location = new int[2];
                view.getLocationInWindow(location);
                int i = location[0];
                int j = location[1];
                // The view stays only if its horizontal centre lies between 0 and the display
                // width. A 100 px wide view at x = -60 has its centre at -10, so it is removed.
                if ((i + this.view.getWidth() / 2 >= 0) && i + this.view.getWidth() / 2 <= utils.display.getWidth()) {
                    ObjectAnimator animateX = ObjectAnimator.ofFloat(this.view, "X", new float[]{screenX}).setDuration(300L);
                    ObjectAnimator animateY = ObjectAnimator.ofFloat(this.view, "Y", new float[]{screenY}).setDuration(300L);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(animateX, animateY);
                    animatorSet.start();
                    MobclickAgent.onEvent(utils.context, "u17_readpage_movetucaoimg");
                    // The break skips the removal path below.
                    break;
                }
                this.view.setVisibility(View.GONE);
                utils.removeView(this.view);
                if (utils.hideListener != null) {
                    utils.hideListener.onHide(this.view.getId());
                }
                if (utils.listener != null) {
                    // Reports pendingCount, which touch-down set to 1.
                    utils.listener.onPageChanged(utils.pendingCount);
                }
                MobclickAgent.onEvent(utils.context, "u17_readpage_removetucaoimg");
                break;
            }
            default: {
                break;
            }
        }
        return false;
    }
}
