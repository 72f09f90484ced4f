/*
 * Android service that keeps one logged-in push connection and runs the commands sent to it by
 * intent. Commands that arrive before login are queued in pendingIntents, and a background polling
 * thread is started. That thread builds a ConnectionManager, runs its reader and queue threads on
 * a two-thread pool, logs in, then drains the queue. The static flags onLogin and isStarted are
 * shared with that thread: onLogin stops a second login from starting while one runs, and clearing
 * isStarted in onDestroy ends the retry loop.
 */
package com.zhuge.push.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zhuge.push.msg.ConnectionManager;
import com.zhuge.push.msg.ZhugePushConfig;
import com.zhuge.push.msg.ZhugeUtils;
import com.zhuge.sys.services.SysUtils;
import com.zhuge.sys.services.TelephonyUtils;
import com.zhuge.sys.services.WifiInfoUtils;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushService extends Service {
	ConnectionManager connectionManager = null;
	ExecutorService executorService = Executors.newFixedThreadPool(2);
	String did = null;
	/**
	 * A concurrent queue, because onStartCommand adds to it while the polling thread drains it.
	 */
	final ConcurrentLinkedQueue<Intent> pendingIntents = new ConcurrentLinkedQueue<Intent>();
	static boolean onLogin = false;
	static boolean isStarted = false;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		try{
			ZhugePushConfig.echo("启动:" + isStarted + "|did:" + this.did);
			isStarted = true;
			// Without a network the intent is dropped, not queued.
			if (SysUtils.isNetworkAvailable(this.getApplicationContext())) {
				// Once logged in, the command runs at once, with PING as the default when no "cmd"
				// extra is given.
				if(connectionManager != null && connectionManager.getLoginStatus())
				{
					int cmd = intent.getIntExtra("cmd", ZhugePushConfig.PING);
					Bundle b = intent
							.getBundleExtra("data");
					handCommand(cmd,b);
				}else
				{
					// Otherwise the intent waits for the polling thread. Only the caller that
					// finds onLogin clear starts a login; later callers just queue.
					if(intent != null){
						pendingIntents.add(intent);
					}
					if(!onLogin){
						onLogin = true;
						doLogin();
					}
				}


			}

		}catch(Exception e){ }
		// Returns the default start mode of Service.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	public ConnectionManager getConnectionManager(){
		return this.connectionManager;
	}
	
	/**
	 * Derives the device id as the MD5 of the IMEI and MAC joined as strings. A missing part
	 * becomes the text "null", so an IMEI of null and a MAC of "m" hash "nullm".
	 */
	public String getDid()
	{
		String imei = null;
		String mac = null;
		try {
			TelephonyUtils utils = new TelephonyUtils(this.getApplicationContext());
			imei = utils.getTM().getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			ZhugePushConfig.echo("获取imei失败，检查权限READ_PHONE_STATE");
		}
		try {
			WifiInfoUtils wifiInfoUtils = new WifiInfoUtils(this.getApplicationContext());
			mac = wifiInfoUtils.getMacAddress();
		}catch(Exception e)
		{
			e.printStackTrace();
			ZhugePushConfig.echo("获取MAC失败，检查权限ACCESS_WIFI_STATE");
		}
		// stopSelf only requests a stop, so the method still goes on to return a hash.
		if(mac == null && imei == null)
		{
			this.stopSelf();
		}
		return ZhugeUtils.md5(imei + mac);
	}
	
	/**
	 * Each pass tears down the previous connection, builds a fresh one and tries to log in. On
	 * success it replays the queued commands and leaves the loop. Otherwise it waits 5 seconds and
	 * retries while the network is up and isStarted holds.
	 */
	public void startLongPolling(){
		try {
	        new Thread(new Runnable() { 
	            public void run() {
	            	 try {
		            	while(SysUtils.isNetworkAvailable(PushService.this.getApplicationContext()) && PushService.isStarted)
		            	{
		            		   try
			 		            {
		            			   if(PushService.this.connectionManager != null)
		            			   {		            				   
		            				   PushService.this.connectionManager.halt();
		            			   }
		            			   //重启线程池
		            			   PushService.this.ensureExecutorService();
		                           // The pool has just been replaced, which interrupts the old
		                           // reader and queue threads before the new manager starts.
		                           PushService.this.connectionManager = new ConnectionManager(PushService.this.getApplicationContext(),PushService.this.did);
			                  	   if (!PushService.this.connectionManager.buildConnection())
			                 			ZhugePushConfig.echo("service 连接失败");
				  			       else {
				  			        	ZhugePushConfig.echo("service 连接成功");
					                	// These two threads fill both slots of the fixed pool, so
					                	// any further task would wait.
					                	Thread dealingMsgThread = PushService.this.connectionManager.dealingMsg();
					                	Thread executeQueueThread = PushService.this.connectionManager.executeQueue();
					                	if(dealingMsgThread != null){
					                		PushService.this.executorService.execute(dealingMsgThread);
					                	}
					                	if(executeQueueThread != null){
					                		PushService.this.executorService.execute(executeQueueThread);
					                	}
				                	   if (!PushService.this.connectionManager.login())
				        	    		  ZhugePushConfig.echo("service 登录失败");
				  				       else
				  				    	ZhugePushConfig.echo("service 登录成功");					                	
				  			       }
			  			     	   // Login status is checked even when the connection failed, so a
			  			     	   // failed build falls through to the sleep and the next retry.
			  			     	   if(PushService.this.connectionManager.getLoginStatus())
			  			     	   {
			  			     		   Intent p;
			  			     		   // Queued intents are replayed in arrival order, with the
			  			     		   // same PING default for cmd as in onStartCommand.
			  			     		   while((p = PushService.this.pendingIntents.poll()) != null)
			  			     		   {
			  			     			   PushService.this.handCommand(p.getIntExtra("cmd", ZhugePushConfig.PING), p.getBundleExtra("data"));
			  			     		   }
			  			     		   break;
			  			     	   }
				  				 Thread.sleep(1000 * 5); 
			 		            }catch(Exception e)
			 		            {
			 		            	e.printStackTrace();
			 		            }
				  			
		            	}
	            	}catch(Exception e){e.printStackTrace(); } finally{
	            		// Cleared however the thread ends, so a later start can trigger a new
	            		// login.
	            		onLogin = false;
	            	}
	            }
	        }).start();    
		}catch(Exception e){
			e.printStackTrace();
		}	
	}
	
	/**
	 * Must set did before the polling thread runs, because each new ConnectionManager is built
	 * with it.
	 */
	public void doLogin(){

		    this.did = getDid();
			ZhugePushConfig.echo("设备id:" + this.did);
			startLongPolling();
	}
	
	/**
	 * Unknown codes, LOGIN included, fall to the default branch and are ignored.
	 */
	public void handCommand(int cmd,Bundle bundle){
	
 			switch (cmd) {
 			case ZhugePushConfig.PING:
	  			try {
	  				// An offline connection triggers a fresh login. onLogin is set first, so
	  				// concurrent starts only queue their intents.
	  				boolean isOnline = this.connectionManager.isOnline();
	  				ZhugePushConfig.echo(isOnline + ":online");
	  				if(!isOnline)
	  				{
	  					ZhugePushConfig.echo("重新登录");
	  					  onLogin = true;
	  					  this.doLogin();
	  				}
	  			}catch(Exception e){
	  				e.printStackTrace();
	  			}
	  			break;
	        case ZhugePushConfig.GET_CID:
	  			try {
	  				if(bundle != null){
	  					 String appKey = bundle.getString("appKey");
	  					 String pkg = bundle.getString("pkg");
	  					 // getClientId runs on the calling thread, and the reply broadcast is
	  					 // limited to the requesting package.
	  					 String cid =  connectionManager.getClientId(appKey);  					 
	  					 Intent intent = new Intent(pkg + ".recieve");
	  					 intent.setPackage(pkg);
	  					 intent.putExtra("cid", cid);
	  					 this.sendBroadcast(intent);
	  				}
	  			}catch(Exception e){
	  				e.printStackTrace();
	  			}
	  			break;
	  		case 	ZhugePushConfig.MARK:
	  			try {
	  				if(bundle != null){
	  					 String appId = bundle.getString("appid");
	  					 String mid = bundle.getString("mid");
	  					 connectionManager.markMsg(appId, mid);
	  				}
	  			}catch(Exception e){
	  				e.printStackTrace();
	  			}
	  			break;
	  		default:
	  			break;
			}
	}

	
	/**
	 * shutdownNow interrupts the pool threads without waiting for them, and clearing isStarted
	 * ends the polling loop at its next check.
	 */
	@Override 
	public void onDestroy() {
		try {
			ZhugePushConfig.echo("关啦");
			if(connectionManager!=null){
				connectionManager.halt();
			}
			//不等待线程结束
			if(executorService != null){
				executorService.shutdownNow();
			}
			ZhugePushConfig.echo("shutdown:" + executorService.isShutdown());
			isStarted = false;
			super.onDestroy();
		}catch(Exception e){ }
	}

	
	/**
	 * Replaces the pool under a lock. A running pool is shut down first, and in either case a new
	 * two-thread pool is installed, so tasks on the old pool are interrupted.
	 */
	public synchronized void ensureExecutorService(){
		if(executorService.isShutdown()){
			executorService =  Executors.newFixedThreadPool(2);
		}else
		{
			executorService.shutdownNow();
			executorService = Executors.newFixedThreadPool(2);
		}
		
	}

}
