/*
 * Handles a chapter tap in the catalog list. A null chapter gives an invalid-chapter toast;
 * otherwise it hides the catalog, jumps the read view to the chapter id and tells the activity the
 * chapter changed.
 */
package com.fenrotor.phone.ui;

import android.view.View;

import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.ui.adapter.ChapterListAdapter;

class ChapterSelectListener implements ChapterListAdapter.OnChapterClickListener {
    final ComicReadActivity activity;

    ChapterSelectListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void onChapterClick(View view, int position, Chapter chapter) {
            try{
                if (chapter == null) {
                    activity.showToast("所选章节无效");
                } else {
                    // Taps that arrive before the activity's data is loaded are ignored.
                    if (activity.dataLoaded) {
                        activity.hideCatalog();
                        activity.readView.jumpToChapter(chapter.getChapterId());
                        activity.onChapterChanged(chapter.getChapterId());
                    }
                }
            }catch (Exception e){}
            }
    }
