/*
 * Ends a page view that PageStartRunnable began. It reads the page's start time from pageMap,
 * measures elapsed time with SystemClock.elapsedRealtime, and queues an MPageView request carrying
 * that duration, the session id and device details. After the request is queued, the page's entry
 * is removed so a later start can record it again.
 */
package com.brarizo.mobile;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class PageEndRunnable
implements Runnable
{
  private final BfdAgentHelper helper;
  private final Context context;
  private final String pageName;

  PageEndRunnable(BfdAgentHelper helper, Context context, String pageName)
  {
    this.helper = helper;
    this.context = context;
    this.pageName = pageName;
  }

  public void run()
  {
    this.helper.ensureInitialized(this.context);
    // Both the start and the end use the elapsedRealtime clock, so wall-clock changes do not
    // affect the result. For example, start 10000 and end 12500 give lt "2500".
    if (this.helper.pageMap.containsKey(this.pageName)) {
      long endTime = SystemClock.elapsedRealtime();
      long duration = endTime - ((Long)this.helper.pageMap.get(this.pageName)).longValue();

      JSONObject paramsJson = new JSONObject();
      try
      {
        paramsJson.put("method", "MPageView");
        paramsJson.put("sid", this.helper.sid);
        // These fields are always present in the request but sent blank.
        paramsJson.put("uid", "");
        paramsJson.put("tma", "");
        paramsJson.put("tmc", "");
        paramsJson.put("tmd", "");
        paramsJson.put("ep", "");
        paramsJson.put("ln", "");
        paramsJson.put("lk", "");
        paramsJson.put("ct", "");
        paramsJson.put("_t", this.pageName);

        // Device details are collected in a nested object and sent as its serialized string under
        // _s, not as a JSON object.
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("packageName", this.helper.packageName);
        deviceInfo.put("manufacturer", Build.MANUFACTURER);
        deviceInfo.put("model", Build.MODEL);
        deviceInfo.put("device", Build.DEVICE);
        deviceInfo.put("buildID", Build.DISPLAY);
        deviceInfo.put("brand", Build.BRAND);
        deviceInfo.put("product", Build.PRODUCT);
        deviceInfo.put("product", Build.PRODUCT);
        deviceInfo.put("appkey", this.helper.appkey);
        deviceInfo.put("gid", this.helper.gid);
        // Telephony fields are added only when context is non-null and checkPermission returns 0
        // (PERMISSION_GRANTED); otherwise they are left out.
        if ((this.context != null) && (this.context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", this.context.getPackageName()) == 0)) {
          deviceInfo.put("msisdn", ((TelephonyManager)this.context.getSystemService("phone")).getLine1Number());
          deviceInfo.put("mcc", ((TelephonyManager)this.context.getSystemService("phone")).getNetworkCountryIso());
          deviceInfo.put("mcc_mnc", ((TelephonyManager)this.context.getSystemService("phone")).getNetworkOperator());
          deviceInfo.put("sim_mcc_mnc", ((TelephonyManager)this.context.getSystemService("phone")).getSimOperator());
        }

        paramsJson.put("_s", deviceInfo.toString());
        paramsJson.put("_p", "");
        paramsJson.put("bt", "");
        paramsJson.put("ot", "Android");
        paramsJson.put("oc", Locale.getDefault().getDisplayLanguage());

        // Screen size is formatted as width*height, e.g. "1080*1920". A null context sends an
        // empty string.
        paramsJson.put("rs", this.context != null ? String.valueOf(this.context.getResources().getDisplayMetrics().widthPixels) + "*" + String.valueOf(this.context.getResources().getDisplayMetrics().heightPixels) : "");

        paramsJson.put("fv", String.valueOf(0));
        paramsJson.put("ja", String.valueOf(0));
        paramsJson.put("cb", "");

        paramsJson.put("lt", String.valueOf(duration));

        this.helper.addRequest(this.context, paramsJson);

        // The entry is removed only after addRequest returns. If a put throws JSONException, the
        // entry stays and the next end for this page measures from the same start.
        this.helper.pageMap.remove(this.pageName);
      }
      catch (JSONException ex) {
      }
    } else {
      // An end without a matching start only logs; no request is sent.
      Log.e("onPageEnd: ", "pageName does not match.");
    }
  }
}
