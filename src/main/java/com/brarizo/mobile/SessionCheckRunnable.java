/*
 * Starts a new session once the app has been away for at least the configured session timeout. The
 * check is skipped while firstTime is set.
 */
package com.brarizo.mobile;

import android.content.Context;

import org.json.JSONException;

class SessionCheckRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final Context context;

  SessionCheckRunnable(BfdAgentHelper helper, Context context)
  {
    this.helper = helper;
    this.context = context;
  }

  public void run()
  {
    this.helper.ensureInitialized(this.context);
    if (!this.helper.firstTime)
    {
      long nowTime = BfdAgentHelper.getTime();
      long timeout = Configuration.getInstance().getSessionTimeoutMillis();
      // Example: leaveTime 1000 with a timeout of 30000 triggers a new session once nowTime
      // reaches 31000.
      if (nowTime - this.helper.leaveTime.get() >= timeout)
      {
        // leaveTime is set to Long.MAX_VALUE before newSession runs, which makes the difference
        // negative. Later checks therefore stay idle until leaveTime is recorded again.
        this.helper.leaveTime.set(9223372036854775807L);
        try
        {
          this.helper.newSession(this.context);
        }
        catch (JSONException ex) {}
      }
    }
  }
}
