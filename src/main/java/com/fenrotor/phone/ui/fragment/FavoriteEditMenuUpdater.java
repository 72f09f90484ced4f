/*
 * Runnable that sets the toolbar edit menu's label from the page the FavoriteFragment pager is
 * showing. Favorites and download pages get "编辑", read history gets "删除", and any other page keeps
 * its current text.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenrotor.phone.ui.fragment.comicshelf.ReadHistoryFragment;
import com.fenrotor.phone.ui.fragment.comicshelf.UserFavoriteFragment;
import com.u17.dailycomic.R;

class FavoriteEditMenuUpdater implements Runnable {
    final FavoriteFragment favoriteFragment;

    FavoriteEditMenuUpdater(FavoriteFragment favoriteFragment) {
        this.favoriteFragment = favoriteFragment;
    }

    @Override
    public void run() {
        final int index = favoriteFragment.viewPager.getCurrentItem();
        final Fragment current = favoriteFragment.getChildFragmentAt(index);

        if (null != current) {
            final Toolbar myToolBar = favoriteFragment.getToolBar();
            if (null != myToolBar) {
                TextView menu = (TextView) myToolBar.findViewById(R.id.shelf_top_edit_menu);
                // layoutMenu is hidden whenever a current page and the toolbar exist, even when
                // the menu view is not found.
                favoriteFragment.layoutMenu.setVisibility(View.GONE);
                if (null != menu) {
                    if (current instanceof UserFavoriteFragment) {
                        // FavoriteMenuClickListener switches on this exact text, so these labels
                        // must match its cases.
                        menu.setText("编辑");
                    } else if (current instanceof ReadHistoryFragment) {
                        menu.setText("删除");
                    } else if (current instanceof DownloadManageFragment) {
                        menu.setText("编辑");
                    }
                }
            }
        }
    }
}
