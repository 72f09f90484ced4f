/*
 * Client-side entry point an app calls to talk to the push service. Each service call builds an
 * intent for the "com.zhuge.push.PushService" action. It passes that intent to SysUtils with the
 * package from getRunningServicePkg and the class name CLS, then starts or stops the service with
 * the returned intent. The intent may carry a "cmd" extra and a "data" bundle, which
 * PushService.onStartCommand reads. The two Activity helpers read extras from the intent that
 * started the given activity, and the service calls swallow every exception.
 */
package com.zhuge.push.msg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zhuge.push.broadcastrecievers.UserReciever;
import com.zhuge.sys.services.ManifestUtils;
import com.zhuge.sys.services.SysUtils;

import org.json.JSONArray;

public class ZGPush {
	  
	  /**
	   * The holder class creates the single instance on the first getInstance call, and JVM class
	   * initialisation keeps that creation thread-safe.
	   */
	  private static class SingletonHolder { 
		  static final ZGPush instance = new ZGPush(); 
	  } 
	  
	  public static ZGPush getInstance() { 
		  return SingletonHolder.instance; 
	  } 
	  /**
	   * Pings the service, then asks for a client id only when none is cached under CID in the TAG
	   * preferences. The id is not written to those preferences here.
	   */
	  public void initialize(Context context) {
		    try {
			      Intent intent = new Intent("com.zhuge.push.PushService");
			      String pkg = SysUtils.getRunningServicePkg(context);
			      intent  = SysUtils.createExplicitFromImplicitIntent(context, intent, pkg,ZhugePushConfig.CLS);
			      intent.putExtra("cmd", ZhugePushConfig.PING);
			      context.startService(intent);
			      SharedPreferences sharedPreferences = context.getSharedPreferences(ZhugePushConfig.TAG, Activity.MODE_PRIVATE);
			      String cid = sharedPreferences.getString(ZhugePushConfig.CID, null);
			      if(cid == null)
			      {
			    	  queryCid(context);
			      }
		     } catch (Exception e) {
		     }
	  }
	  

	  public void destroy(Context context) {
		    try {
			      Intent intent = new Intent("com.zhuge.push.PushService");
			      String pkg = SysUtils.getRunningServicePkg(context);
			      intent  = SysUtils.createExplicitFromImplicitIntent(context, intent, pkg,ZhugePushConfig.CLS);
			      context.stopService(intent);
		     } catch (Exception e) {
		     }
	  }
	  
	  
		public void ping(Context context) {
		    try {
			      Intent intent = new Intent("com.zhuge.push.PushService");

			      String pkg = SysUtils.getRunningServicePkg(context);
			      intent  = SysUtils.createExplicitFromImplicitIntent(context, intent, pkg,ZhugePushConfig.CLS);
			      intent.putExtra("cmd", ZhugePushConfig.PING);
			      context.startService(intent);
		     } catch (Exception e) {
		     }
		}
		
		/**
		 * PushService.handCommand reads the appKey and pkg entries for GET_CID, and answers by
		 * broadcasting the id on action pkg + ".recieve", limited to that package.
		 */
		public void queryCid(Context context) {
			    try {
				      Intent intent = new Intent("com.zhuge.push.PushService");

				      String pkg = SysUtils.getRunningServicePkg(context);
				      intent  = SysUtils.createExplicitFromImplicitIntent(context, intent, pkg,ZhugePushConfig.CLS);
				      intent.putExtra("cmd", ZhugePushConfig.GET_CID);
				      Bundle data = new Bundle();
				      data.putString("appKey", ManifestUtils.getPushKey(context));
				      data.putString("pkg", context.getPackageName());
				      intent.putExtra("data", data );
				      context.startService(intent);
			     } catch (Exception e) {
			     }
	    }
		
		/**
		 * Returns null when the activity has no intent, has no "custom" extra, or the extra is not
		 * a valid JSON array.
		 */
		public JSONArray dealCustom(Activity act){
			Intent intent = act.getIntent();
			String customJson = null;
			JSONArray custom = null;
			try
			{
				if(intent != null)
				{
					customJson = intent.getStringExtra("custom");
					if(customJson != null)
					{
						custom = new JSONArray(customJson);
					}
				}

			}catch(Exception e){

			}

			return custom;
		}
		
		/**
		 * Reports the message as read only when both the "appid" and "mid" extras are present;
		 * otherwise it does nothing.
		 */
		public void msgStatistics(Activity act){
			Intent intent = act.getIntent();
			String appId = null;
			String mid = null;
			try{
				if(intent != null)
				{
					appId = intent.getStringExtra("appid");
					mid = intent.getStringExtra("mid");					
					if(appId != null && mid != null)
					{
						UserReciever.markMsg(act.getApplicationContext(), appId,mid);
					}
				}				
			}catch(Exception e){
				
			}
			

		}

	    
	    
}
