/*
 * Opens the reader when a chapter row is tapped, passing the chapter's id and 0 to the detail
 * activity, or shows a toast when the row's chapter is null. Any exception thrown while doing this
 * is caught and dropped.
 */
package com.fenrotor.phone.ui;

import android.view.View;

import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.ui.adapter.ChapterListAdapter;

class ChapterClickHandler
  implements ChapterListAdapter.OnChapterClickListener
{
  final ComicDetailActivity activity;

  ChapterClickHandler(ComicDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onChapterClick(View view, int position, Chapter chapter)
  {
    try
    {
      if (chapter == null)
      {
        this.activity.showToast("所选章节无效");
        return;
      }
      this.activity.openReader(chapter.getChapterId(), 0);
      return;
    }
    catch (Exception e)
    {
    }
  }
}
