/*
 * Queues an MPosition request with the given coordinates and, when one is available, the device's
 * network type. Coordinates are sent as strings from String.valueOf, e.g. 39.9 becomes "39.9".
 */
package com.brarizo.mobile;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PositionRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final Map params;
  private final double latitude;
  private final double longitude;
  private final Context context;

  PositionRunnable(BfdAgentHelper helper, Context context, Map params, double latitude, double longitude)
  {
    this.helper = helper;
    this.params = params;
    this.context = context;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public void run()
  {
    this.helper.ensureInitialized(this.context);
    // A null map gives an empty object. The method, lat and lng puts replace any caller keys with
    // those names.
    JSONObject paramsJson = this.params != null ? new JSONObject(this.params) : new JSONObject();
    try {
      paramsJson.put("method", "MPosition");
      paramsJson.put("lat", String.valueOf(this.latitude));
      paramsJson.put("lng", String.valueOf(this.longitude));
      String networkType = BfdAgentHelper.getNetworkTypeName(this.context);
      // When getNetworkTypeName returns null, the network key is left out entirely rather than
      // sent empty.
      if (networkType != null) {
        paramsJson.put("network", networkType);
      }
      this.helper.addRequest(this.context, paramsJson);
    }
    catch (JSONException ex) {
    }
  }
}
