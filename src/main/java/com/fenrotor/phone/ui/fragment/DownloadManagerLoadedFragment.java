/*
 * Configures BaseDownloadTaskFragment for finished downloads: no progress display, comic type 2,
 * and the completed status types from DownloadManagerChaptersActivity returned by getChapterIds.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.phone.ui.DownloadManagerChaptersActivity;

public class DownloadManagerLoadedFragment extends BaseDownloadTaskFragment {

    private static final String TAG = "DLMLoadedFrg";
    private static final boolean DEBUG_FLAG = false;

    @Override
    protected boolean isProgressVisible() {
        return false;
    }

    @Override
    protected int getComicType() {
        return 2;
    }

    @Override
    protected int[] getChapterIds() {
        return DownloadManagerChaptersActivity.COMPLETED_STATUS_TYPES;
    }

}
