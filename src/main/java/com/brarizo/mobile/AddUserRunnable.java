/*
 * Queues a user-add request. The helper is initialized first, the caller's map is copied into
 * JSON, the MAddUser method and user id are set, and the object goes to addRequest.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AddUserRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final Map params;
  private final String userId;
  private final Context context;

  AddUserRunnable(BfdAgentHelper helper, Context context, Map params, String userId)
  {
    this.helper = helper;
    this.params = params;
    this.userId = userId;
    this.context = context;
  }

  public void run()
  {
    this.helper.ensureInitialized(this.context);
    // A null map gives an empty object. Caller keys named method or uid are replaced by the puts
    // below.
    JSONObject paramsJson = this.params != null ? new JSONObject(this.params) : new JSONObject();
    try {
      paramsJson.put("method", "MAddUser");
      paramsJson.put("uid", this.userId);

      this.helper.addRequest(this.context, paramsJson);
    }
    catch (JSONException ex) {
    }
  }
}
