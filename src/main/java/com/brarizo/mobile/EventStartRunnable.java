/*
 * Stores the current BfdAgentHelper.getTime value in eventTimeMap under action_id, for
 * EventEndRunnable to read. A repeated start for the same key overwrites the earlier time.
 */
package com.brarizo.mobile;

class EventStartRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final String action;
  private final String id;

  EventStartRunnable(BfdAgentHelper helper, String action, String id)
  {
    this.helper = helper;
    this.action = action;
    this.id = id;
  }

  public void run()
  {
    this.helper.eventTimeMap.put(this.action + "_" + this.id, 
      Long.valueOf(BfdAgentHelper.getTime()));
  }
}
