/*
 * Per-row checkbox listener for the downloaded-chapters adapter: it records the new checked state
 * for its row position in the activity's selectionManager.
 */
package com.fenrotor.phone.ui;

import android.widget.CompoundButton;

class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final DownloadManagerChaptersActivity.ChapterAdapter spec;
    /**
     * The position is fixed at construction, so a row view that is reused for another position
     * needs a new listener.
     */
    private final int position;

    ItemCheckedListener(DownloadManagerChaptersActivity.ChapterAdapter spec, int position) {
        this.spec = spec;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        spec.activity.selectionManager.setChecked(position, isChecked);
    }
}
