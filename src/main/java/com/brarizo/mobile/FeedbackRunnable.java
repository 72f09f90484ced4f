/*
 * Queues an MFeedBack request that ties an item to a recommendation request id. The caller's map
 * is copied into JSON, then rid, iid, the method and a fixed app value of mobile_rec are set.
 * Unlike FeedbackRequestRunnable, it makes no network call itself.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class FeedbackRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final Map params;
  private final String recommendRequestId;
  private final String itemId;
  private final Context context;

  FeedbackRunnable(BfdAgentHelper helper, Context context, Map params, String recommendRequestId, String itemId)
  {
    this.helper = helper;
    this.params = params;
    this.recommendRequestId = recommendRequestId;
    this.itemId = itemId;
    this.context = context;
  }
  public void run() {
    this.helper.ensureInitialized(this.context);

    JSONObject paramsJson = this.params != null ? new JSONObject(this.params) : new JSONObject();
    try
    {
      // These puts replace any caller keys with the same names.
      paramsJson.put("method", "MFeedBack");
      paramsJson.put("rid", this.recommendRequestId);
      paramsJson.put("app", "mobile_rec");
      paramsJson.put("iid", this.itemId);
      this.helper.addRequest(this.context, paramsJson);
    }
    catch (JSONException ex) {
    }
  }
}
