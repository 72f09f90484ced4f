/*
 * Runs a search request for one recommend id and posts the outcome to a UI handler. The URL is
 * built from the helper's server, appkey and gid plus the params. The response body is read fully
 * into memory, and its nested JSON is unpacked into an id and an item array. Network, read and
 * parse failures are logged or ignored, and the handler is then sent a message with an empty id
 * and empty items.
 */
package com.brarizo.mobile;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;

class SearchRequestRunnable implements Runnable {
    private final BfdAgentHelper helper;
    private final Context context;
    private final String recommendId;
    private final Map params;
    private final Handler uiHandler;

    SearchRequestRunnable(BfdAgentHelper helper, Context context, String recommendId,
            Map params, Handler uiHandler) {
        super();

        this.helper = helper;
        this.context = context;
        this.recommendId = recommendId;
        this.params = params;
        this.uiHandler = uiHandler;
    }

    @SuppressWarnings("rawtypes")
    public void run() {
        helper.ensureInitialized(context);

        // appkey, gid and recommendId are appended without URL encoding, while the params values
        // below are encoded.
        String url = helper.server + "2.0/Search.do?appkey=" + helper.appkey + "&gid=" + helper.gid + "&bidlst=" + recommendId;
        
        try {
            if(params != null) {
                
                Iterator it = params.keySet().iterator();
                while (it.hasNext()) {
                    // Keys must be Strings. Each non-null value is sent as its text; a null
                    // value is left out.
                    String key = (String)it.next();
                    Object value = params.get(key);
                    
                    if (value != null) url += "&" + key + "=" + URLEncoder.encode(String.valueOf(value), "utf8");
                }
            }
        } catch (UnsupportedEncodingException e) {
            // If utf8 is unsupported, the URL keeps the params added so far and the request is
            // still sent.
            e.printStackTrace();
        }
        
        HttpGet httpGet = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();
        
        InputStream inStream = null;
        ByteArrayOutputStream outputStream = null;
        String response = null;
        
        try {
            HttpResponse httpResponse = client.execute(httpGet);   

            HttpEntity entity = httpResponse.getEntity();   
            
            inStream = entity.getContent();
            
            // 4096 bytes is only the starting capacity; the buffer grows as each read of up to
            // 1024 bytes is appended.
            outputStream = new ByteArrayOutputStream(4096);
            
            int count = -1;   
            byte[] buffer = new byte[1024];

            // The body is read to end of stream whatever the HTTP status, so an error page is also
            // handed to the parser below.
            while ((count = inStream.read(buffer)) != -1) {
                try {
                    outputStream.write(buffer, 0, count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            // The bytes are decoded with the platform default charset.
            response = new String(outputStream.toByteArray());
            if(Configuration.getInstance().getDebugMode()) {
                Log.d("BfdAgent", "response: " + response);
            }
        } catch (IOException e) {
            Log.e("BfdAgent", "request failed: " + e.getMessage());
            Log.e("BfdAgent", "request failed: " + e.fillInStackTrace());
        } catch (Exception e) {
            Log.e("BfdAgent", "request failed: " + e.getMessage());
            Log.e("BfdAgent", "request failed: " + e.fillInStackTrace());
        } finally {
            // Both streams are closed whether or not the read succeeded; after a failure, response
            // stays null and parsing is skipped.
            if(inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        String id = null;
        JSONArray items = new JSONArray();
        if(response != null) {
            try {
                // The expected shape nests the result as entry 0 of entry 2: [x, y, [[0, a, "s1",
                // [items]]]] gives id s1 and the items array.
                JSONArray json = new JSONArray(response);
                // getJSONArray throws instead of returning null, so a missing or non-array entry
                // lands in the empty catch below with id and items unchanged.
                if (json != null) json = json.getJSONArray(2);
                if(json != null) json = json.getJSONArray(0);
                
                if(json.length() >= 3) {
                    id = json.getString(2);
                }
                
                // Items are taken only when entry 0 equals 0. If reading them throws, an id
                // already read is kept and items stays empty.
                if(json.getInt(0) == 0) {
                    items = json.getJSONArray(3);
                }
                
            } catch (JSONException e) {
            }
        }
        
        // A missing id becomes the empty string, so the result never carries a null id.
        if(id == null) {
            id = "";
        }
        
        // Unlike the recommendP runnable, the result is tagged with the id read from the reply
        // rather than a fixed name.
        android.os.Message msg = uiHandler.obtainMessage(0, new BfdAgentHelper.RecommendResult(id, items));
        uiHandler.sendMessage(msg);
    }
}
