/*
 * Fetches recommended items for a set of recommendation ids and posts them to a UI handler. The
 * ids become two |-joined lists, which are sent with the helper's session fields and any extra
 * params as a GET query to the helper's server. The JSON reply is then unpacked into a list of
 * item arrays. The handler gets a message tagged recommendP carrying those items on a 200 reply,
 * or an empty array after another status or a caught failure. When no ids are given, no request is
 * made and no message is sent.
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
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

class RecommendPRunnable implements Runnable {
    private final BfdAgentHelper helper;
    private final Context context;
    private final Map params;
    private final String[] recommendIds;
    private final Handler uiHandler;
    
    RecommendPRunnable(BfdAgentHelper helper, Context context, Map params, String[] recommendIds, Handler uiHandler) {
        super();
        this.helper = helper;
        this.context = context;
        this.params = params;
        this.recommendIds = recommendIds;
        this.uiHandler = uiHandler;
    }

    public void run() {
        helper.ensureInitialized(this.context);
        Map params = this.params;
        // The null check works on a local copy, so the field keeps its value and the params loop
        // below always has a map to walk.
        if (params == null) params = new HashMap();
        String recIdlist = "";
        String itemIdlist = "";
        // The first four characters, the length of rec_, are cut from each id to form the item
        // list: rec_12 and rec_34 give recIdlist rec_12|rec_34 and itemIdlist 12|34.
        for (int i = 0; i < recommendIds.length; i++) {
            if (i > 0) {
                recIdlist = recIdlist + "|";
                itemIdlist = itemIdlist + "|";
            }
            
            recIdlist = recIdlist + recommendIds[i];
            String itemId = recommendIds[i].substring("rec_".length());
            itemIdlist = itemIdlist + itemId;
        }
        // An empty id array leaves both lists empty, so the run ends here with no request and no
        // handler message.
        if(recIdlist.isEmpty() || itemIdlist.isEmpty()) return;
        
        // helper.server is joined directly to 2.0/P.do, so it has to carry its own trailing slash.
        String url = helper.server + "2.0/P.do";
        try {
            url = url + "?req=" + URLEncoder.encode(recIdlist, "utf8");
            url = url + "&bidlst=" + URLEncoder.encode(itemIdlist, "utf8");
            // cid is sent with an empty value, and tma, tmc, tmd and uid below are also sent with
            // no value.
            url = url + "&cid=" + URLEncoder.encode("", "utf8");
            url = url + "&sid=" +  URLEncoder.encode(helper.sid, "utf8");
            url = url + "&gid=" + URLEncoder.encode(helper.gid, "utf8");
            url = url + "&ignore_domain=1";
            url = url + "&p_t=dt";
            url = url + "&tma=";
            url = url + "&tmc=";
            url = url + "&tmd=";
            url = url + "&uid=";
            // Only entries with String keys and non-null values are added, each value as its text.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                if ((key instanceof String) && (value != null)) {
                    Log.v("recommendP: ", "\n\t\t" + key + "\t->\t" + String.valueOf(value));
                    url = url + "&" + key + "=" + URLEncoder.encode(String.valueOf(value), "utf8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            // If utf8 is unsupported, the URL keeps only what was appended before the failure and
            // the request still goes out.
            e.printStackTrace();
        }
        
        HttpGet httpRequest = new HttpGet(url);
        HttpResponse httpResponse;
        try {
            httpResponse = new DefaultHttpClient().execute(httpRequest);
            if (200 == httpResponse.getStatusLine().getStatusCode()) {

                String strResult = EntityUtils.toString(httpResponse.getEntity());
                // Carriage returns are stripped before parsing. A body that is not a JSON array
                // throws here, falls to the general catch and yields an empty result.
                String temp = strResult.replaceAll("\r", "");
                
                JSONArray json = new JSONArray(temp);
                JSONArray returned_items = new JSONArray();
                JSONArray retArray = new JSONArray();
                
                if (json != null) {
                    try {
                        // Items are read only when the reply has at least three entries and entry
                        // 0 equals 0. Otherwise, or if those reads throw, returned_items stays
                        // empty and the handler gets an empty list.
                        if (json.length() >= 3 
                            && json.getInt(0) == 0) {
                            returned_items = json.getJSONArray(2);
                        }
                    } 
                    catch (JSONException e) {
                    }
                }

                for (int i = 0; i < returned_items.length(); i++) {
                    JSONArray item = null;
                    try {
                        // Each entry is reparsed from its text, so an entry that is not itself an
                        // array is skipped.
                        item = new JSONArray(returned_items.get(i).toString());
                    } 
                    catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                    try {
                        // Entry 2 must be a String. Any other type throws ClassCastException,
                        // which this catch does not handle, so the whole run drops to the outer
                        // catch and posts an empty result.
                        String itemId = (String)item.get(2);
                        // Keeps the id from its first "rec_" onward, or the whole id when it has
                        // no "rec_".
                        String itemId_short = itemId.indexOf("rec_") >= 0 ? itemId.substring(itemId.indexOf("rec_")) : itemId;
                        
                        Log.v("recommendP: ", "\nrid->" + itemId_short);
                        // After entry 2 is replaced with the shortened id, the first two entries
                        // are dropped: [a, b, x_rec_9, c] becomes [rec_9, c].
                        item.put(2, itemId_short);
                        item.remove(0);
                        item.remove(0);
                        // Storing at index i keeps each item at its source position, so a skipped
                        // entry leaves a null slot before the items that follow it.
                        retArray.put(i, item);
                    }
                    catch (JSONException e) {
                        // A JSONException stops the loop, so items after the failing one are not
                        // returned, but those already stored are.
                        break;
                    }
                }
                
                // A 200 response posts its items here. Errors are logged, and the handler then
                // gets an empty result below.
                android.os.Message msg = uiHandler.obtainMessage(0, new BfdAgentHelper.RecommendResult("recommendP", retArray));
                uiHandler.sendMessage(msg);
                return;
            }
            else {
                Log.i("recommendP", "Error Response: " + httpResponse.getStatusLine().toString());
            }
        }
        catch (ClientProtocolException e) {
            Log.i("recommendP", String.valueOf(e.getMessage()));
            e.printStackTrace();
        } 
        catch (IOException e) {
            Log.i("recommendP", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        catch (Exception e) {
            Log.i("recommendP", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        // Reached after a non-200 status or any caught exception. The result is still tagged
        // recommendP but carries an empty array.
        uiHandler.sendMessage(uiHandler.obtainMessage(0, new BfdAgentHelper.RecommendResult("recommendP", new JSONArray())));
    }
}
