/*
 * Reports one item removed from the cart as an MRmCart record carrying the item id under iid. The
 * record is built over the optional params and passed to helper.addRequest after initialization.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class RemoveCartRunnable implements Runnable {
    private final BfdAgentHelper helper;
    private final Context context;
    private final Map params;
    private final String itemId;
    
    RemoveCartRunnable(BfdAgentHelper helper, Context context, Map params, String itemId) {
        super();
        this.helper = helper;
        this.context = context;
        this.params = params;
        this.itemId = itemId;
    }
    
    public void run() {
        helper.ensureInitialized(context);
        // With null params the object starts empty, and method and iid overwrite any params
        // entries of the same name.
        JSONObject jsonObject = ((params != null) ? new JSONObject(params) : new JSONObject());
        try {
            jsonObject.put("method", "MRmCart");
            jsonObject.put("iid", itemId);
            helper.addRequest(context, jsonObject);
        } catch (JSONException ignore) {
        }
    }
}
