/*
 * Closes a timed event. It reads the start time that EventStartRunnable stored under action_id,
 * measures the elapsed time against BfdAgentHelper.getTime, and queues an MEvent request with that
 * duration.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class EventEndRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final String action;
  private final String id;
  private final Context context;
  private final Map params;

  EventEndRunnable(BfdAgentHelper helper, String action, String id, Context context, Map params)
  {
    this.helper = helper;
    this.action = action;
    this.id = id;
    this.context = context;
    this.params = params;
  }

  public void run()
  {
    // The key must match EventStartRunnable exactly, e.g. action "play" and id "7" give "play_7".
    // The entry is read but not removed, so a later end for the same key measures from the same
    // start.
    Long startTime = (Long)this.helper.eventTimeMap.get(this.action + "_" + this.id);
    // When no start was recorded for this key, nothing is sent and the helper is not initialized.
    if (startTime != null)
    {
      long duration = BfdAgentHelper.getTime() - startTime.longValue();

      this.helper.ensureInitialized(this.context);

      JSONObject paramsJson = this.params != null ? new JSONObject(this.params) : new JSONObject();
      try
      {
        paramsJson.put("method", "MEvent");
        paramsJson.put("action", this.action);
        paramsJson.put("id", this.id);
        // The duration goes out as a decimal string, e.g. start 1000 and now 3500 give "2500".
        paramsJson.put("duration", String.valueOf(duration));
        this.helper.addRequest(this.context, paramsJson);
      }
      catch (JSONException ex) {
      }
    }
  }
}
