/*
 * Shared constants for the push client and service: command codes sent as the "cmd" intent extra,
 * the service class name, preference keys and a debug switch for logging.
 */
package com.zhuge.push.msg;

import android.util.Log;

public class ZhugePushConfig {
	public final static int LOGIN = 0;
	public final static int GET_CID = 1;
	public final static int PING = 2;
	public final static int MARK = 3;
	public final static String CLS = "com.zhuge.push.services.PushService";
	public final static String TAG = "ZHUGE_PUSH";
	public final static String CID = "ZHUGE_CID";	
	public static boolean debug = false;
	/**
	 * Logs at error level under TAG, and only while debug is true.
	 */
	public static void echo(String msg){
		if (debug)
			Log.e(ZhugePushConfig.TAG, msg);
	}

}
