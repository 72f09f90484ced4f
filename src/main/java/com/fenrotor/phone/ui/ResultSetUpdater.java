/*
 * Runnable that gives the adapter the chapter-id set stored by ResultSetListener, reading that
 * field at the moment it runs.
 */
package com.fenrotor.phone.ui;

class ResultSetUpdater
  implements Runnable
{
  final ResultSetListener listener;

  ResultSetUpdater(ResultSetListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void run()
  {
    this.listener.activity.adapter.setReadChapterIds(this.listener.activity.loadedChapterIds);
  }
}
