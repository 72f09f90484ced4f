/*
 * Forwards a click to the activity's menu click listener with the previous-control id, so it acts
 * like that control.
 */
package com.fenrotor.phone.ui;

import android.view.View;

import com.u17.dailycomic.R;

class PreviousClickListener implements View.OnClickListener {
    final ComicReadActivity activity;

    PreviousClickListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onClick(View v) {
                activity.menuClickListener.onViewClick(R.id.ib_control_previous);
            }
    }
