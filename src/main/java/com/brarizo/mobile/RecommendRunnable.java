/*
 * Fetches recommendations synchronously on the running thread and hands them to the caller's
 * Handler. The request body is built from the caller's map plus appkey, gid, sid and the recommend
 * id as method, and is sent as JSON in a POST to the server's rec path through processRequest. The
 * response array is parsed into a RecommendResult.
 */
package com.brarizo.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecommendRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final Context context;
  private final Map params;
  private final String recommendId;
  private final Handler handler;

  RecommendRunnable(BfdAgentHelper helper, Context context, Map params, String recommendId, Handler handler)
  {
    this.helper = helper;
    this.context = context;
    this.params = params;
    this.recommendId = recommendId;
    this.handler = handler;
  }

  public void run()
  {
    this.helper.ensureInitialized(this.context);
    Map paramsJson;
    // When params is supplied, the caller's own map is modified by the puts below.
    if (this.params != null)
      paramsJson = this.params;
    else
      paramsJson = new HashMap();
    paramsJson.put("appkey", this.helper.appkey);
    paramsJson.put("gid", this.helper.gid);
    paramsJson.put("sid", this.helper.sid);
    paramsJson.put("method", this.recommendId);

    byte[] body = new JSONObject(paramsJson).toString().getBytes();
    HttpPost request = new HttpPost(this.helper.server + "rec");
    String response = this.helper.processRequest(this.context, request, body);

    String tid = null;
    JSONArray results = new JSONArray();
    try {
      // The response is read as a JSON array: index 0 is a status where 0 means success, index 2
      // is the tid and index 3 is the results. A parse error keeps whatever was set before it, so
      // tid can be filled while results stays empty.
      if (response != null) {
        JSONArray recommendResponse = new JSONArray(response);
        if (recommendResponse.length() >= 3)
          tid = recommendResponse.getString(2);
        if (recommendResponse.getInt(0) == 0)
          results = recommendResponse.getJSONArray(3);
      } } catch (JSONException ex) {
    }
    // A message with what 0 is always sent. After a null or unparsable response it carries an
    // empty tid and an empty results array.
    if (tid == null)
      tid = "";
    Message msg = this.handler.obtainMessage(0, new BfdAgentHelper.RecommendResult(tid, results));
    this.handler.sendMessage(msg);
  }
}
