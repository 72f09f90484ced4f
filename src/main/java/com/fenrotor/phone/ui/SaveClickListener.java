/*
 * Forwards a click to the activity's menu click listener as if the save action had been pressed.
 */
package com.fenrotor.phone.ui;

import android.view.View;

import com.u17.dailycomic.R;

class SaveClickListener implements View.OnClickListener {
    final ComicReadActivity activity;

    SaveClickListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onClick(View v) {
                activity.menuClickListener.onViewClick(R.id.action_save);
            }
    }
