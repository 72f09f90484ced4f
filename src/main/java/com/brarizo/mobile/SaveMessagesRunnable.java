/*
 * Runs the helper's saveMessages for the given context on whichever thread executes it. Unlike the
 * other runnables, it does not call ensureInitialized first.
 */
package com.brarizo.mobile;

import android.content.Context;

class SaveMessagesRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final Context context;

  SaveMessagesRunnable(BfdAgentHelper helper, Context context)
  {
    this.helper = helper;
    this.context = context;
  }

  public void run()
  {
    this.helper.saveMessages(this.context);
  }
}
