/*
 * Reports the installed apps as one MInstallApp record whose installedApps field joins the values
 * of params with |. The keys of params are not sent.
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class InstallAppsRunnable implements Runnable {
    private final BfdAgentHelper helper;
    private final Context context;
    private final Map params;
    
    InstallAppsRunnable(BfdAgentHelper helper, Context context, Map params) {
        super();
        this.helper = helper;
        this.context = context;
        this.params = params;
    }
    
    public void run() {
        helper.ensureInitialized(context);
        // Unlike the other event runnables, params are not copied into the object, so only method
        // and installedApps go out.
        JSONObject jsonObject = new JSONObject();
        StringBuilder builer = new StringBuilder();
        // Values must be Strings and are taken in the map's own order: values a and b build a|b|,
        // which is trimmed below to a|b.
        for (String  ss: (Collection<String>)params.values()){  
            builer.append(ss + "|");
        }
        String installedApps = builer.toString();
        // drop the trailing separator
        if(installedApps != null && !installedApps.isEmpty()) {
            installedApps = installedApps.substring(0, installedApps.length() -1);
        }
        try {
            jsonObject.put("method", "MInstallApp");
            jsonObject.put("installedApps", installedApps);
            helper.addRequest(context, jsonObject);
        } catch (JSONException ignore) {
        }
    }
}
