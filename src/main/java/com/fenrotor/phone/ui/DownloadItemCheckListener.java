/*
 * Grid item listener on the download selection screen. It stores a checkbox's state in the chapter
 * selection, resets selectState to -1, relabels the download button with the checked count and
 * refreshes the summary.
 */
package com.fenrotor.phone.ui;

import android.view.View;
import android.widget.CheckBox;

import com.fenrotor.phone.ui.adapter.DownLoadGridAdapter;

class DownloadItemCheckListener implements DownLoadGridAdapter.ItemClickListener {
    private final DownLoadSelectActivity activity;
    DownloadItemCheckListener(DownLoadSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.selectState = -1;
        // The clicked view must be a CheckBox; its current checked state is stored as it is.
        boolean select = ((CheckBox) view).isChecked();
        activity.getChapterSelection().setChecked(position, select);

        if (activity.getChapterSelection().getCheckedCount() == 0) {
            activity.downloadButton.setText("下载");
        } else {
            // Example: with three chapters checked, the count 3 is inserted into the label; with
            // none checked, the plain label is used instead.
            activity.downloadButton.setText("下载 (已选择" + activity.getChapterSelection().getCheckedCount() + "话)");
        }
        activity.updateSummary();
    }
}
