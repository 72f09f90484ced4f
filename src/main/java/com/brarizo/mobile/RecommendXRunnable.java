/*
 * Fetches a recommendation list on a worker thread and posts it to a handler as message what 0.
 * run prepares the helper for the context and builds a GET URL from the helper's server, gid and
 * sid plus the caller's parameters. It then parses the JSON array reply into a tid and a results
 * array. A non-200 status or an exception posts an empty result instead, so the handler still
 * hears back on failure. An empty recommendId sends nothing.
 */
package com.brarizo.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

class RecommendXRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final Context context;
  private final Map params;
  private final String recommendId;
  private final Handler handler;

  RecommendXRunnable(BfdAgentHelper helper, Context context, Map params, String recommendId, Handler handler)
  {
    this.helper = helper;
    this.context = context;
    this.params = params;
    this.recommendId = recommendId;
    this.handler = handler;
  }

  public void run()
  {
    // Must run before the URL is built, since server, gid and sid are read from the helper
    // afterwards.
    this.helper.ensureInitialized(this.context);
    Map paramsJson;
    if (this.params != null)
      paramsJson = this.params;
    else {
      // A null map is treated as no extra parameters.
      paramsJson = new HashMap();
    }
    // With an empty id the request is skipped entirely and no message is posted.
    if (!this.recommendId.isEmpty()) {
      String url = this.helper.server + "2.0/" + this.recommendId + ".do";
      try
      {
        // Fixed query fields come first; tma, tmc, tmd and uid are sent with empty values.
        url = url + "?" + "gid" + "=" + URLEncoder.encode(this.helper.gid, "utf8");
        url = url + "&" + "ignore_domain" + "=1";
        url = url + "&" + "cid" + "=" + URLEncoder.encode("", "utf8");
        url = url + "&" + "sid" + "=" + URLEncoder.encode(this.helper.sid, "utf8");
        url = url + "&" + "tma" + "=";
        url = url + "&" + "tmc" + "=";
        url = url + "&" + "tmd" + "=";
        url = url + "&" + "uid" + "=";
        Iterator it = paramsJson.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry entry = (Map.Entry)it.next();
          Object key = entry.getKey();
          Object value = entry.getValue();
          // Only String keys with non-null values are appended; values are URL-encoded, keys are
          // not, so {"num": 5} adds "&num=5".
          if ((key instanceof String) && (value != null)) {
            Log.v("recommendX: ", "\n\t\t" + key + "\t->\t" + String.valueOf(value));
            url = url + "&" + key + "=" + URLEncoder.encode(String.valueOf(value), "utf8");
          }
        }
      }
      catch (UnsupportedEncodingException ex) {
        ex.printStackTrace();
      }

      HttpGet httpGet = new HttpGet(url);
      try
      {
        HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
        // Only status 200 is parsed; other statuses are logged and fall through to the empty
        // result below.
        if (200 == httpResponse.getStatusLine().getStatusCode()) {
          // Carriage returns are stripped before parsing; a body that is not a JSON array throws
          // and lands in the generic catch.
          String response = EntityUtils.toString(httpResponse.getEntity()).replaceAll("\r", "");
          JSONArray recommendResponse = new JSONArray(response);
          JSONArray results = new JSONArray();
          String tid = null;
          if (recommendResponse != null) {
            try {
              // A reply is used only when element 0 is the integer 0. Element 2 holds the tid, cut
              // to start at its "rec_" marker, so "x_rec_12" becomes "rec_12". Element 3 holds the
              // results.
              if ((recommendResponse.length() >= 3) && (recommendResponse.getInt(0) == 0)) {
                tid = recommendResponse.getString(2);
                if ((tid instanceof String) && (tid.indexOf("rec_") >= 0)) {
                  tid = tid.substring(tid.indexOf("rec_"));
                }
                results = recommendResponse.getJSONArray(3);
              }
            } catch (JSONException ex) {
            }
          }

          // Success posts here and returns, skipping the empty fallback message.
          Message msg = this.handler.obtainMessage(0, new BfdAgentHelper.RecommendResult(tid, results));
          this.handler.sendMessage(msg);
          return;
        } else {
          Log.i("recommendX", "Error Response: " + httpResponse.getStatusLine().toString());
        }
      }
      catch (ClientProtocolException e) {
        Log.i("recommendX", String.valueOf(e.getMessage()));
        e.printStackTrace();
      } catch (IOException e) {
        Log.i("recommendX", String.valueOf(e.getMessage()));
        e.printStackTrace();
      } catch (Exception e) {
        Log.i("recommendX", String.valueOf(e.getMessage()));
        e.printStackTrace();
      }
      // A failed request still answers, as RecommendRunnable does: an empty tid and no results.
      this.handler.sendMessage(this.handler.obtainMessage(0, new BfdAgentHelper.RecommendResult("", new JSONArray())));
    }
  }
}
