/*
 * A click while the reading helper view is visible hides that helper and shows the guide dialog;
 * otherwise the click does nothing.
 */
package com.fenrotor.phone.ui;

import android.view.View;

class ControlVisibilityListener implements View.OnClickListener {
    final ComicReadActivity activity;

    ControlVisibilityListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onClick(View v) {
                if (activity.readHelperView.getVisibility() == View.VISIBLE) {
                activity.readHelperView.hide();
                activity.showGuideDialog();
            }
            }
    }
