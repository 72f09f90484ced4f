/*
 * Reports a search query as an MSearch record with the query text under qstr. The record is built
 * over the optional params and passed to helper.addRequest once the helper is initialized.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SearchRunnable implements Runnable {
    private final BfdAgentHelper helper;
    private final Context context;
    private final Map params;
    private final String queryString;
    
    SearchRunnable(BfdAgentHelper helper, Context context, Map params, String queryString) {
        super();
        this.helper = helper;
        this.context = context;
        this.params = params;
        this.queryString = queryString;
    }
    
    public void run() {
        helper.ensureInitialized(context);
        // Null params yield an empty object, and a params entry named method or qstr is replaced
        // by the values set below.
        JSONObject jsonObject = ((params != null) ? new JSONObject(params) : new JSONObject());
        try {
            jsonObject.put("method", "MSearch");
            jsonObject.put("qstr", queryString);
            helper.addRequest(context, jsonObject);
        } catch (JSONException ignore) {
        }
    }
}
