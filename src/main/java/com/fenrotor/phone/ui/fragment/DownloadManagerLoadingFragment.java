/*
 * Configures BaseDownloadTaskFragment for unfinished downloads: progress display on, comic type 1,
 * and the unfinished status types from DownloadManagerChaptersActivity returned by getChapterIds.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.phone.ui.DownloadManagerChaptersActivity;

public class DownloadManagerLoadingFragment extends BaseDownloadTaskFragment {

    private static final String TAG = "DLMLoadingFrg";
    private static final boolean DEBUG_FLAG = false;

    @Override
    protected boolean isProgressVisible() {
        return true;
    }

    @Override
    protected int getComicType() {
        return 1;
    }

    @Override
    protected int[] getChapterIds() {
        return DownloadManagerChaptersActivity.UNFINISHED_STATUS_TYPES;
    }
}
