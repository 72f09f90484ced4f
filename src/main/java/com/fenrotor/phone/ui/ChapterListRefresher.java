/*
 * Runnable that loads the comic detail's chapter list into the adapter, rebinds the header, and
 * then hides the progress bar (8 is View.GONE).
 */
package com.fenrotor.phone.ui;

class ChapterListRefresher
  implements Runnable
{
  final ComicDetailActivity activity;

  ChapterListRefresher(ComicDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.adapter.setChapters(this.activity.comicDetail.getChapterList());
    this.activity.bindHeader();
    this.activity.progressBar.setVisibility(8);
  }
}
