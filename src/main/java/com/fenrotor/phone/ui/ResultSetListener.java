/*
 * Receives a set of chapter ids and stores it on the detail activity. It then posts
 * ResultSetUpdater to apply the set to the adapter on the UI thread. On error, it shows the
 * message as a toast.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.core.visit.Visitor;

import java.util.HashSet;

class ResultSetListener
  implements Visitor.SimpleVisitorListener
{
  final ComicDetailActivity activity;

  ResultSetListener(ComicDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCompelete(Object tag, Object result)
  {
    applyResultSet(tag, (HashSet)result);
  }

  public void applyResultSet(Object tag, HashSet<String> chapterIds)
  {
    this.activity.loadedChapterIds = chapterIds;
    this.activity.runOnUiThread(new ResultSetUpdater(this));
  }

  @Override
  public void onError(Object tag, int code, String message)
  {
    this.activity.showToast(message);
  }
}
