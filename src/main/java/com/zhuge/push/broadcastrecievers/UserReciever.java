/*
 * Receives three kinds of broadcasts. A package-scoped ".recieve" action carries a client id,
 * which is saved to SharedPreferences. User-present and connectivity changes start or tear down
 * the ZGPush singleton, depending on whether the network is up. A package-scoped ".msg" action
 * carries a "msg" bundle, in the shape ConnectionManager.getBundle builds, which is shown either
 * as a status-bar notification or as a system alert dialog. Both display paths read the same
 * "flag", "page" and "custom" keys to build the intent opened on click, and may vibrate, wake the
 * screen or ring. Only the alert path reports the message back through markMsg.
 */
package com.zhuge.push.broadcastrecievers;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.WindowManager;

import com.zhuge.push.msg.ZGPush;
import com.zhuge.push.msg.ZhugePushConfig;
import com.zhuge.sys.services.SysUtils;

public class UserReciever extends BroadcastReceiver {
	public final static String PRESENT = Intent.ACTION_USER_PRESENT;
	/**
	 * Suffixes appended to the app's package name so the actions are specific to one app;
	 * ConnectionManager.distributeMsg builds the "pkg + MSG" action the same way.
	 */
	public final static String RECIEVE = ".recieve";
	public final static String MSG = ".msg";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(context.getPackageName() + RECIEVE)) {
			try {

				final String cid = intent.getStringExtra("cid");
				ZhugePushConfig.echo(cid+":cid");
				// A missing "cid" extra leaves any previously stored id untouched; commit writes
				// the preference synchronously before the receiver returns.
				if (cid != null) {
					context.getSharedPreferences("ZHUGE_PUSH",
							context.MODE_PRIVATE).edit().putString("ZHUGE_CID", cid)
							.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		} else if (action.equals(PRESENT)
				|| action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

			try {
				// Both unlocking the device and any connectivity change land here, so the push
				// connection follows network availability in either direction.
				if (SysUtils.isNetworkAvailable(context)) {
					ZGPush.getInstance().initialize(context);
				} else {
					ZGPush.getInstance().destroy(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		} else if (action.equals(context.getPackageName() + MSG)) {
			try {
				Bundle bundle = intent.getBundleExtra("msg");
				// getInt yields 0 when "noticetype" is absent, which matches neither case, so
				// nothing is shown; a missing "msg" bundle throws and is caught below.
				int ntype = bundle.getInt("noticetype");
				// 1: notification bar, 2: alert dialog
				switch (ntype) {
				case 1:
					showNotification(context, bundle);
					break;

				case 2:
					showAlert(context, bundle);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void showAlert(final Context context, final Bundle bundle) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(bundle.getString("title"))
				.setMessage(bundle.getString("content"))
				.setNegativeButton("取消", null)
				.setIcon(
						SysUtils.getId(context, "drawable", "push"))
				.setPositiveButton("查看", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Bundle.getInt gives 0 for a missing "flag", so no intent is built and
						// the click only marks the message.
						int flag = bundle.getInt("flag");
						Intent intent = null;
						// Marking happens before the intent is chosen, so the message is reported
						// even when no activity is opened.
						markMsg(context, bundle.getString("appid"), bundle.getString("mid"));
						// 1: launch app, 2: open component, 3: open URL
						switch (flag) {
						case 1:
							// getLaunchIntentForPackage returns null when the app has no launcher
							// activity; the null check below then skips starting anything.
							intent = context
									.getPackageManager()
									.getLaunchIntentForPackage(
											context.getPackageName());
							break;

						case 2:

							// "page" is treated as a class name inside this app's own package.
							ComponentName component = new ComponentName(
									context.getPackageName(),
									bundle.getString("page"));
							intent = new Intent();
							intent.setComponent(component);
							break;

						case 3:
							String page = bundle.getString("page");
							// "page" is parsed as a URI here; the BROWSABLE category limits
							// matching to activities that accept links from a browser.
							intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(page));
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							break;

						}
						if (intent != null) {

							intent.putExtra("custom",
									bundle.getString("custom"));
							// NEW_TASK is required because the context is a receiver's, not an
							// activity's.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}

					}
				}).create();
		
		// The system-alert window type lets the dialog appear over other apps even though a
		// receiver has no activity window of its own.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		dialog.show();
		if (bundle.getBoolean("vibrate"))
			SysUtils.doVibrate(context);
		if (bundle.getBoolean("screen"))
			SysUtils.doWakeLock(context);
		if (bundle.getBoolean("ring"))
			SysUtils.doRing(context);

	}

	/**
	 * 在通知bar弹出消息
	 * */
	public void showNotification(final Context context, final Bundle bundle) {

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setContentTitle(bundle.getString("title"))
				.setContentText(bundle.getString("content"))
				.setSmallIcon(
						SysUtils.getId(context, "drawable", "push"));
		Intent intent = null;
		int flag = bundle.getInt("flag");
		switch (flag) {
		case 1:

			intent = context.getPackageManager().getLaunchIntentForPackage(
					context.getPackageName());
			break;

		case 2:
			ComponentName component = new ComponentName(
					context.getPackageName(), bundle.getString("page"));
			intent = new Intent();
			intent.setComponent(component);
			break;

		case 3:
			String page = bundle.getString("page");
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(page));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			break;

		}

		// With no click intent, no notification is posted and no vibration, wake or ring happens
		// either.
		if (intent != null) {

			intent.putExtra("custom", bundle.getString("custom"));
			// Unlike showAlert, this path does not call markMsg; the message ids travel with the
			// intent instead.
			intent.putExtra("appid", bundle.getString("appid"));
			intent.putExtra("mid", bundle.getString("mid"));
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addNextIntent(intent);

			// Request code 0 with FLAG_CANCEL_CURRENT replaces the pending intent of any earlier
			// notification, so only the newest click target stays valid.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_CANCEL_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			Notification notification = mBuilder.build();

			if (bundle.getBoolean("vibrate"))
				SysUtils.doVibrate(context);
			if (bundle.getBoolean("screen"))
				SysUtils.doWakeLock(context);
			if (bundle.getBoolean("ring"))
				SysUtils.doRing(context);
			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;


			NotificationManager mnm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// Id 0 is fixed, so a new message replaces whichever notification is still showing.
			mnm.notify(0, notification);

		}
	}
	
	/**
	 * Turns an implicit service action into an explicit intent aimed at PushService in the package
	 * that SysUtils.getRunningServicePkg returns. It then sends command 3 with the app id and
	 * message id in a "data" bundle.
	 */
	public static void markMsg(Context context, String appId, String mid){
		Intent intent = SysUtils.createExplicitFromImplicitIntent(context, new Intent(
				"com.zhuge.push.PushService"), SysUtils.getRunningServicePkg(context),"com.zhuge.push.services.PushService");
		intent.putExtra("cmd", 3);
		Bundle bd = new Bundle();
		bd.putString("appid", appId);
		bd.putString("mid", mid);
		intent.putExtra("data", bd);
		context.startService(intent);
	}
}
