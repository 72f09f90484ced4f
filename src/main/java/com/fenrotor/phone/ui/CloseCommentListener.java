/*
 * Click listener that finishes the comment activity, whichever view triggered it.
 */
package com.fenrotor.phone.ui;

import android.view.View;

class CloseCommentListener implements View.OnClickListener {
    private final CommentActivity activity;

    CloseCommentListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
