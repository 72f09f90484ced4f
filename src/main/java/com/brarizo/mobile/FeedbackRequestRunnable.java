/*
 * Sends recommendation feedback directly over an HTTP GET rather than through addRequest. The
 * request ids are joined into p_bid and fixed and session parameters are appended. Then each
 * String-keyed entry of the caller's map is URL-encoded onto the query. The response is only
 * logged, nothing is returned, and network failures are logged rather than rethrown.
 */
package com.brarizo.mobile;

import android.content.Context;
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

class FeedbackRequestRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final Map params;
  private final String[] recommendRequestIds;
  private final Context context;

  FeedbackRequestRunnable(BfdAgentHelper helper, Context context, Map params, String[] recommendRequestIds)
  {
    this.helper = helper;
    this.params = params;
    this.recommendRequestIds = recommendRequestIds;
    this.context = context;
  }

  public void run()
  {
    this.helper.ensureInitialized(this.context);
    Map paramsJson;
    if (this.params != null)
      paramsJson = this.params;
    else {
      paramsJson = new HashMap();
    }
    // Ids are joined with '|' separators, e.g. {"a","b","c"} gives "a|b|c". An empty array leaves
    // bids empty.
    String bids = "";
    for (int i = 0; i < this.recommendRequestIds.length; i++) {
      if (i > 0) {
        bids = bids + "|";
      }
      bids = bids + this.recommendRequestIds[i];
    }
    // With no ids, no HTTP request is made at all.
    if (!bids.isEmpty()) {
      String url = this.helper.server + "2.0/DFeedBack.do";
      try
      {
        // Values are URL-encoded as UTF-8, so the '|' in bids becomes %7C. The tma, tmc and tmd
        // values below are appended as fixed literals.
        url = url + "?" + "p_bid" + "=" + URLEncoder.encode(bids, "utf8");
        url = url + "&" + "cid" + "=" + URLEncoder.encode("YOUR_CID","utf8");
        url = url + "&" + "sid" + "=" + URLEncoder.encode(this.helper.sid, "utf8");
        url = url + "&" + "gid" + "=" + URLEncoder.encode(this.helper.gid, "utf8");
        url = url + "&" + "uid" + "=" + URLEncoder.encode(this.helper.gid, "utf8");
        url = url + "&" + "ignore_domain" + "=1";
        url = url + "&" + "tma" + "=" + "mobile_tma";
        url = url + "&" + "tmc" + "=" + "mobile_tmc";
        url = url + "&" + "tmd" + "=" + "mobile_tmd";
        Iterator it = paramsJson.entrySet().iterator();
        while (it.hasNext()) {
          Map.Entry entry = (Map.Entry)it.next();
          Object key = entry.getKey();
          // Only String keys are appended, and the keys themselves are not encoded. A key that
          // repeats a fixed name adds a second occurrence instead of replacing the first.
          if ((key instanceof String)) {
            Log.v("DFeedBack: ", "\n\t\t" + key + "\t->\t" + String.valueOf(entry.getValue()));
            url = url + "&" + key + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "utf8");
          }
        }
      }
      catch (UnsupportedEncodingException ex) {
        // An encoding failure is only printed; the URL built up to that point is still requested
        // below.
        ex.printStackTrace();
      }

      HttpGet httpGet = new HttpGet(url);
      try
      {
        HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
        // Only status 200 has its body read and logged, with carriage returns stripped. Any other
        // status logs just the status line.
        if (200 == httpResponse.getStatusLine().getStatusCode()) {
          Log.v("response of DFeedBack: ", EntityUtils.toString(httpResponse.getEntity()).replaceAll("\r", ""));
        }
        else {
          Log.i("DFeedBack", "Error Response: " + httpResponse.getStatusLine().toString());
        }
      }
      catch (ClientProtocolException e) {
        Log.i("DFeedBack", String.valueOf(e.getMessage()));
        e.printStackTrace();
      } catch (IOException e) {
        Log.i("DFeedBack", String.valueOf(e.getMessage()));
        e.printStackTrace();
      } catch (Exception e) {
        Log.i("DFeedBack", String.valueOf(e.getMessage()));
        e.printStackTrace();
      }
    }
  }
}
