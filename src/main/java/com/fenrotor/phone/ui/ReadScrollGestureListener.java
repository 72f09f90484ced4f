/*
 * Hides the reader's toolbars and shows the system UI as soon as a scroll happens while the top
 * toolbar is visible. It then returns the default onScroll result, false, so the scroll itself is
 * not consumed.
 */
package com.fenrotor.phone.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ReadScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ComicReadActivity activity;

    ReadScrollGestureListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if ((this.activity.topToolbar != null) && (this.activity.topToolbar.getVisibility() == 0)) {
            activity.ensureTucaoFragment();
            this.activity.hideMenuAnimation();
            this.activity.showSystemUi();
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
}
