/*
 * Click listener that calls sendDelayedMessage with 1000 on the first activity whenever the view
 * is clicked.
 */
package com.fenrotor.phone.ui;

import android.view.View;

class SkipClickListener implements View.OnClickListener {

    private final FirstActivity activity;

    SkipClickListener(FirstActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendDelayedMessage(1000);
    }
}
