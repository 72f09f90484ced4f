/*
 * Reacts to page changes in the read container. On page 1 it locks the menu and, if the top
 * toolbar is gone, animates the menu in and hides the system UI; any other page unlocks the menu.
 */
package com.fenrotor.phone.ui;

import android.view.View;

import com.fenrotor.phone.ui.widget.read.ComicReadContainerView;

class ComicReadContainerListener implements ComicReadContainerView.PageChangeListener {
    final ComicReadActivity activity;

    ComicReadContainerListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onPageChanged(int i) {
                if (i == 1) {
                activity.menuLocked = true;
                if (activity.topToolbar.getVisibility() == View.GONE) {
                    activity.showMenuAnimation();
                    activity.hideSystemUi();
                }
            } else {
                activity.menuLocked = false;
            }
            }
    }
