/*
 * Handles taps on the favorites menu by switching on the menu's current label and on the visible
 * page. "编辑" puts the favorites page, or the active download tab, into edit mode and passes the
 * returned editing flag to resetInit. "取消" makes the same pages leave edit mode and always resets
 * with false. "删除" clears read history. Any other label does nothing.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.fenrotor.phone.ui.fragment.comicshelf.ReadHistoryFragment;
import com.fenrotor.phone.ui.fragment.comicshelf.UserFavoriteFragment;

class FavoriteMenuClickListener implements View.OnClickListener {
    final FavoriteFragment favoriteFragment;

    FavoriteMenuClickListener(FavoriteFragment favoriteFragment) {
        this.favoriteFragment = favoriteFragment;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until the pager adapter exists, because the current page cannot be
        // looked up before then.
        if (null != favoriteFragment.mFragmentPagerAdapter) {
            final int index = favoriteFragment.viewPager.getCurrentItem();
            final Fragment current = favoriteFragment.getChildFragmentAt(index);

            if (null != current) {
                final String txt = favoriteFragment.menuItem.getText().toString();

                switch (txt) {
                    case "编辑":
                        if (current instanceof UserFavoriteFragment) {
                            final boolean editing = ((UserFavoriteFragment) current).enterEditMode();
                            favoriteFragment.resetInit(favoriteFragment.menuItem, editing);
                        } else if (current instanceof DownloadManageFragment) {
                            // DownloadManageFragment holds its own nested tabs, so edit mode goes
                            // to its selected child, and only if that child is a
                            // BaseDownloadTaskFragment.
                            final Fragment c = ((DownloadManageFragment) current).getChildFragmentAt(((DownloadManageFragment) current).getCurrentIndex());
                            if (c instanceof BaseDownloadTaskFragment) {
                                // The favorite fragment is passed in as the display listener, and
                                // the returned flag says whether editing actually started.
                                final boolean editing = ((BaseDownloadTaskFragment) c).setDisplayListener(favoriteFragment);
                                favoriteFragment.resetInit(favoriteFragment.menuItem, editing);
                            }
                        }
                        break;
                    case "取消":
                        if (current instanceof UserFavoriteFragment) {
                            ((UserFavoriteFragment) current).exitEditMode();
                        } else if (current instanceof DownloadManageFragment) {
                            final Fragment c = ((DownloadManageFragment) current).getChildFragmentAt(((DownloadManageFragment) current).getCurrentIndex());
                            if (c instanceof BaseDownloadTaskFragment) {
                                ((BaseDownloadTaskFragment) c).exitEditMode();
                            }
                        }

                        // Runs whatever the page type, so the menu returns to its non-editing
                        // state even if no page left edit mode.
                        favoriteFragment.resetInit(favoriteFragment.menuItem, false);
                        break;
                    case "删除":
                        // On any page other than read history, "删除" has no effect.
                        if (current instanceof ReadHistoryFragment) {
                            ((ReadHistoryFragment) current).clearHistory();
                        }
                        break;
                }
            }
        }
    }
}
