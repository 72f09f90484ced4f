/*
 * Click handler that hides the reader's catalog, whichever view was clicked.
 */
package com.fenrotor.phone.ui;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
    final ComicReadActivity activity;

    ControlClickListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onClick(View v) {
                activity.hideCatalog();
            }
    }
