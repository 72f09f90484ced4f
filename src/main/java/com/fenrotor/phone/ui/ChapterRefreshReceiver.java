/*
 * Broadcast receiver that reacts only to the "refresh_chapter" action. It reloads the detail
 * activity's chapter state first, so the header that is rebound next shows that state.
 */
package com.fenrotor.phone.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ChapterRefreshReceiver extends BroadcastReceiver
{
  final ComicDetailActivity activity;

  ChapterRefreshReceiver(ComicDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("refresh_chapter"))
    {
      this.activity.loadChapterState();
      this.activity.bindHeader();
    }
  }
}
