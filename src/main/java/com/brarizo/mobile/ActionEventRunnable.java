/*
 * Records a custom action event off the caller's thread: after helper.ensureInitialized, the
 * optional params become a JSON object tagged with method MEvent, the action and the id, and that
 * object goes to helper.addRequest.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ActionEventRunnable implements Runnable {
    private final BfdAgentHelper helper;
    private final Context context;
    private final Map params;
    private final String action;
    private final String id;
    
    ActionEventRunnable(BfdAgentHelper helper, Context context, Map params, String action, String id) {
        super();
        this.helper = helper;
        this.context = context;
        this.params = params;
        this.action = action;
        this.id = id;
    }
    
    public void run() {
        helper.ensureInitialized(context);
        // Null params start an empty object, and the keys put below replace any params entry of
        // the same name.
        JSONObject jsonObject = ((params != null) ? new JSONObject(params) : new JSONObject());
        try {
            jsonObject.put("method", "MEvent");
            jsonObject.put("action", action);
            jsonObject.put("id", id);
            helper.addRequest(context, jsonObject);
        } catch (JSONException ignore) {
        }
    }
}
