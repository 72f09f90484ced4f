/*
 * On any touch, resets borders on TucaoAnimUtils, fades out each child tagged with the Integer 100
 * set by a drag, clears the tags, and reports pendingCount to the page listener before setting it
 * to 0. Returns false, leaving the touch unconsumed.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.view.MotionEvent;
import android.view.View;

class TucaoResetTouchListener implements View.OnTouchListener {
    final TucaoAnimUtils utils;

    TucaoResetTouchListener(TucaoAnimUtils utils) {
        this.utils = utils;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        utils.resetBorders();
        for (int i = 0; i < utils.getChildCount(); i++) {
            if (utils.getChildAt(i).getTag() != null && (utils.getChildAt(i).getTag() instanceof Integer)) {
                if ((Integer) utils.getChildAt(i).getTag() == 100) {
                    utils.fadeOutView(utils.getChildAt(i));
                }
                utils.resetTags();
            }
            // This runs inside the loop, so the listener is called once per child, each time with
            // the same count.
            if (utils.listener != null) {
                utils.listener.onPageChanged(utils.pendingCount);
            }
        }
        utils.pendingCount = 0;
        return false;
    }
}
