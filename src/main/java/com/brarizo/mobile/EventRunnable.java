/*
 * Queues an MEvent request whose duration the caller supplies directly, instead of measuring it
 * from a start time. The caller's map is copied into JSON, then method, action, id and duration
 * replace any caller keys of those names.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class EventRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final Map params;
  private final Context context;
  private final String action;
  private final String id;
  private final long duration;

  EventRunnable(BfdAgentHelper helper, Context context, Map params, String action, String id, long duration)
  {
    this.helper = helper;
    this.params = params;
    this.context = context;
    this.action = action;
    this.id = id;
    this.duration = duration;
  }

  public void run()
  {
    this.helper.ensureInitialized(this.context);
    JSONObject paramsJson = this.params != null ? new JSONObject(this.params) : new JSONObject();
    try
    {
      paramsJson.put("method", "MEvent");
      paramsJson.put("action", this.action);
      paramsJson.put("id", this.id);
      // The duration is stringified, e.g. 0 becomes "0", to match the string form EventEndRunnable
      // sends.
      paramsJson.put("duration", String.valueOf(this.duration));

      this.helper.addRequest(this.context, paramsJson);
    }
    catch (JSONException ex) {
    }
  }
}
