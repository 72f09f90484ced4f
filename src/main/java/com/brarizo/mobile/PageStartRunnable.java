/*
 * Marks when a page becomes visible by storing SystemClock.elapsedRealtime in pageMap under the
 * page name. PageEndRunnable later reads and removes that entry.
 */
package com.brarizo.mobile;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

class PageStartRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final String pageName;
  private final Context context;

  PageStartRunnable(BfdAgentHelper helper, Context context, String pageName)
  {
    this.helper = helper;
    this.pageName = pageName;
    this.context = context;
  }

  public void run()
  {
    this.helper.ensureInitialized(this.context);
    // A second start before the matching end keeps the first time and only logs, so the duration
    // counts from the earliest start.
    if (!this.helper.pageMap.containsKey(this.pageName))
      this.helper.pageMap.put(this.pageName, Long.valueOf(SystemClock.elapsedRealtime()));
    else
      Log.d("onPageStart: ", " more pageName.");
  }
}
