/*
 * Queues an item-removal request. The helper is initialized first, the caller's map is copied into
 * JSON, the MRmItem method and item id are set, and the object goes to addRequest.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RemoveItemRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final Map params;
  private final String itemId;
  private final Context context;

  RemoveItemRunnable(BfdAgentHelper helper, Context context, Map params, String itemId)
  {
    this.helper = helper;
    this.params = params;
    this.itemId = itemId;
    this.context = context;
  }

  public void run()
  {
    this.helper.ensureInitialized(this.context);

    // A null map gives an empty object. Caller keys named method or iid are replaced by the puts
    // below.
    JSONObject paramsJson = this.params != null ? new JSONObject(this.params) : new JSONObject();
    try {
      paramsJson.put("method", "MRmItem");
      paramsJson.put("iid", this.itemId);
      this.helper.addRequest(this.context, paramsJson);
    }
    catch (JSONException ex) {
    }
  }
}
