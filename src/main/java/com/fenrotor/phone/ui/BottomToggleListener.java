/*
 * Click handler that toggles the reader's catalog: it hides the catalog when the activity's
 * catalogShown flag is set and shows it otherwise.
 */
package com.fenrotor.phone.ui;

import android.view.View;

class BottomToggleListener implements View.OnClickListener {
    final ComicReadActivity activity;

    BottomToggleListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onClick(View v) {
                if (activity.catalogShown) {
                activity.hideCatalog();
            } else {
                activity.showCatalog();
            }
            }
    }
