/*
 * Receives the stored download tasks, loads them into the download manager's state pool, and then
 * binds the comic detail so it can reflect those states. On error, it binds the detail without
 * them.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.manager.downLoad.DownloadManager;

import java.util.ArrayList;
import java.util.List;

class DownloadTaskListener
  implements Visitor.SimpleVisitorListener
{
  final ComicDetailActivity activity;

  DownloadTaskListener(ComicDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onCompelete(Object tag, Object result)
  {
    // The raw result must be an ArrayList, because applyDownloadTasks casts it again before
    // filling the pool.
    applyDownloadTasks(tag, (List)result);
  }

  @Override
  public void onError(Object tag, int code, String message)
  {
    this.activity.bindComicDetail();
  }

  public void applyDownloadTasks(Object tag, List<DownLoadTask> tasks)
  {
    DownloadManager.getInstance(this.activity).fillTheStatePool((ArrayList)tasks);
    this.activity.bindComicDetail();
  }
}
