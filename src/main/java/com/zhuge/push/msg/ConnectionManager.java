/*
 * Keeps one TCP connection to a push server. It fetches a server list over HTTP, picks an entry at
 * random and connects to it. Two threads then share the socket: a writer draining requestQueue and
 * a reader decoding framed responses. login, getClientId and isOnline each enqueue a frame tagged
 * with a fresh sequence number, then poll resultMap every 300 ms for up to 20 s until the reader
 * files the reply under that number. Pushed messages are acknowledged through the queue and
 * rebroadcast to their target package as a Bundle. executeQueue and dealingMsg only create the
 * threads; the caller starts them after buildConnection has opened the socket and streams.
 */
package com.zhuge.push.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import com.zhuge.push.broadcastrecievers.UserReciever;
import com.zhuge.sys.services.ManifestUtils;
import com.zhuge.sys.services.SysUtils;

public class ConnectionManager {

	/**
	 * Milliseconds: 30 s to connect, 60 s of silence before a blocking read fails, and 20 s to
	 * wait for a matching reply.
	 */
	private static final int CONN_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 60000;
	private static final int RESULT_TIMEOUT = 20000;

	/**
	 * Incremented only through the synchronized getSeq, so the first request uses 1 and numbers
	 * are not reused within one instance.
	 */
	private long seq = 0;
	public Socket socket;
	private String did;

	public boolean isLogin = false;// 服务登陆状态
	/**
	 * Unbounded, so put never blocks callers, while take in the writer thread waits until a
	 * request arrives.
	 */
	BlockingQueue<byte[]> requestQueue = new LinkedBlockingQueue<byte[]>(); // 待发送请求队列

	public Thread readThread;
	public Thread executeThread;
	/**
	 * Checked at the top of each loop iteration; halt sets them, and so do sendRequest and
	 * getResponse when the socket fails.
	 */
	public boolean readStop = false;
	public boolean executeStop = false;
	private DataInputStream inputWriter;
	private DataOutputStream outWriter;

	/**
	 * Replies keyed by sequence number: the reader thread adds them in msgDealer and the waiting
	 * request method removes its own entry.
	 */
	private HashMap<Long, JSONObject> resultMap = new HashMap<Long, JSONObject>();
	Context context;

	public ConnectionManager(Context context, String did) {
		this.did = did;
		this.context = context;
	}

//获取服务器地址
	private String getConnectString() {
		// Returns null when did is null, the status is not 200, or any step throws; otherwise it
		// returns the chosen server entry.
		String result = null;
		try {

			if (did != null) {
				String url = ManifestUtils.getPushSettingsUrl(context) + "?method=setting_srv.srv_list_get&did="
						+ did;
				HttpClient client = new DefaultHttpClient();
				HttpResponse response = client.execute(new HttpGet(url));
				if (response.getStatusLine().getStatusCode() == 200) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					response.getEntity().writeTo(os);
					os.close();
					result = os.toString();
					
					JSONObject ret = new JSONObject(result);
					if (ret.getInt("return_code") == 0) {
						JSONArray ips = ret.getJSONObject("data").getJSONArray(
								"servers");
						if (ips.length() > 0) {
							Random rand = new Random();
							// Entries are expected as "host:port" strings, since buildConnection
							// splits on the colon.
							result = (String) ips.get(rand.nextInt(ips.length()));
						}
					}
					

				} else {
					// Closing the content stream releases the HTTP connection when the body is not
					// read.
					response.getEntity().getContent().close();
				}

			}
		} catch (Exception e) {
			result = null;
		}
		return result;

	}
//创建连接
	public boolean buildConnection() {
		try {
			String serverAddress = getConnectString();
			if (serverAddress != null) {

				// An entry without a colon makes addr[1] throw; the exception is caught and the
				// method returns false.
				String[] addr = serverAddress.split(":");
				socket = new Socket();
				socket.connect(
						new InetSocketAddress(addr[0], Integer
								.parseInt(addr[1])), CONN_TIMEOUT);
				socket.setKeepAlive(true);
				// After 60 s with no data, readFully in getResponse throws; that lands in its
				// generic handler, which pings instead of closing the socket.
				socket.setSoTimeout(READ_TIMEOUT);

				inputWriter = new DataInputStream(new BufferedInputStream(
						socket.getInputStream()));
				outWriter = new DataOutputStream(socket.getOutputStream());

				return true;
			} else
				return false;
		} catch (Exception e) {
		}

		return false;
	}
//发送请求
	final boolean sendRequest(byte[] request) {
		boolean result = false;
		try {
			outWriter.write(request);

			result = true;
		} catch (SocketException e) {
			// A socket-level write failure stops both loops and closes the socket, so the polling
			// request methods also leave their wait loops.
			try {
				readStop = true;
				executeStop = true;
				socket.close();
			} catch (Exception e2) {
			}

		} catch (Exception e) {
		}
		return result;
	}

	// 登录
	public boolean login() {
		try {

			// The sequence number is reserved first so the reply can be matched in resultMap.
			long currentSeq = getSeq();
			byte[] loginRequest = MessageHandler.getLoginRequest(did,
					currentSeq);
			requestQueue.put(loginRequest);
			JSONObject response = null;
			long startTime = System.currentTimeMillis();
			ZhugePushConfig.echo("service 登录"+currentSeq);
			// If the socket closes while waiting, the loop ends and login returns false.
			while (socket != null && !socket.isClosed() ) {


				response = resultMap.get(currentSeq);
				if (response != null) {
					resultMap.remove(currentSeq);
					
					// A "ret" of 0 is the only outcome that sets isLogin.
					if(response.getInt("ret")==0){
					
						isLogin = true;
						return true;
					}else{
						ZhugePushConfig.echo("service 登录结果错误");
						return false;

						
					}
					

				}

				// The deadline is checked after each look-up, so 20 s at 300 ms per sleep gives
				// roughly 67 polls.
				if (System.currentTimeMillis() - startTime > RESULT_TIMEOUT) {
					ZhugePushConfig.echo("service 登录超时");
					break;
				}
				try {
					Thread.sleep(300);
				} catch (Exception e) {

				}

			}
		} catch (Exception e) {

		}
		return false;
	}

	// 消息确认
	public boolean markMsg(String appId, String mid) {
	
		try {

			// Fire-and-forget: the frame is only queued, and the method returns false whether or
			// not queuing worked.
			byte[] markReadRequest = MessageHandler.getMarkReadRequest(appId, mid, getSeq());
			requestQueue.put(markReadRequest);
		} catch (Exception e) {
		} 
		return false;
	}

	// 获取clientID
	public String getClientId(String did) {


		try {

			long currentSeq = getSeq();
			byte[] request = MessageHandler.getClientIdRequest(did, currentSeq);
			requestQueue.put(request);
			JSONObject response = null;
			long startTime = System.currentTimeMillis();

			while (socket != null && !socket.isClosed() ) {


				response = resultMap.get(currentSeq);

				if (response != null) {

					resultMap.remove(currentSeq);
					// A reply without "cid" throws here, is caught, and the method returns null.
					return response.getString("cid");
				}

				if (System.currentTimeMillis() - startTime > RESULT_TIMEOUT) {
					break;
				}
				try {
					Thread.sleep(300);
				} catch (Exception e) {

				}

			}
		} catch (Exception e) {

		}


		return null;
	}

	public boolean isOnline() {

		try {

			long currentSeq = getSeq();
			byte[] request = MessageHandler.sendHeartbeat(currentSeq);
			requestQueue.put(request);
			JSONObject response = null;
			long startTime = System.currentTimeMillis();

			while (socket != null && !socket.isClosed() ) {

				response = resultMap.get(currentSeq);

				if (response != null) {

					resultMap.remove(currentSeq);
					// Any reply carrying the matching sequence number counts as online; its
					// content is not inspected.
					return true;
				}

				if (System.currentTimeMillis() - startTime > RESULT_TIMEOUT) {
					break;
				}
				try {
					Thread.sleep(300);
				} catch (Exception e) {

				}

			}
		} catch (Exception e) {

		}

		// Reached on timeout, a closed socket or an exception, so each failed heartbeat clears the
		// login flag.
		isLogin = false;

		return false;

	}

	private synchronized long getSeq() {
		seq++;
		return seq;
	}

	public boolean getLoginStatus() {

		return isLogin;
	}
//响应回来的消息
	final JSONObject getResponse() {
		JSONObject result = null;
		try {

			// Frame header is 8 bytes: bytes 2–3 hold a big-endian message type and bytes 4–7 a
			// big-endian length that includes the header; bytes 0–1 are not used. For example, a
			// length of 40 leaves a 32-byte body.
			byte[] header = new byte[8];

			inputWriter.readFully(header);

			byte[] msgtype = new byte[2];
			byte[] length = new byte[4];

			for (int i = 2; i < 4; i++)
				msgtype[i - 2] = header[i];
			ByteBuffer mtype = ByteBuffer.wrap(msgtype);
			mtype.order(ByteOrder.BIG_ENDIAN);
			short type = mtype.getShort();

			for (int i = 4; i < 8; i++)
				length[i - 4] = header[i];
			ByteBuffer size = ByteBuffer.wrap(length);
			size.order(ByteOrder.BIG_ENDIAN);
			int msgLength = size.getInt();

			// A length of 0 means no body is read and the method returns null.
			if (msgLength != 0) {

				msgLength -= 8;
				byte[] body = new byte[msgLength];
				inputWriter.readFully(body);

				ByteBuffer msg = ByteBuffer.wrap(body);
				msg.order(ByteOrder.BIG_ENDIAN);
				msg.put(body);
				String msgStr = null;
				// 8192: encrypted push message
				if (type == 8192) {
					EncryptUtils utils = new EncryptUtils("AES/CBC/NoPadding");
					msgStr = utils.aesDecrypt(msg.array(),
							MessageHandler.privateKey);
				} else {
					msgStr = new String(msg.array());
				}

				// Only bodies beginning with "{" become JSON; the header type is added as
				// "msgtype" for msgDealer's switch.
				if (msgStr.startsWith("{")) {
					result = new JSONObject(msgStr);
					result.put("msgtype", type);
				}

			}
		} catch (EOFException e) {
			// EOF means the server closed the stream: both loops stop, the socket is closed and
			// ZGPush is asked to ping. Other errors, including read timeouts, only ping.
			try {
				readStop = true;
				executeStop = true;
				socket.close();
				ZGPush.getInstance().ping(context);
			} catch (Exception e2) {
			}
		} catch (Exception e) {
			try {
				ZGPush.getInstance().ping(context);
			} catch (Exception e2) {

			}

		}
		return result;
	}

	//消息处理器
	final void msgDealer(JSONObject data) {

		try {
			if (data != null) {

				// The three reply types are filed by "seq" for the waiting request methods, type
				// 8192 is forwarded to distributeMsg, and any other type is dropped.
				switch (data.getInt("msgtype")) {
				case 4097:
					ZhugePushConfig.echo("service 登录结果"+data.getLong("seq"));
					resultMap.put(data.getLong("seq"), data);
					break;

				case 4099:
					resultMap.put(data.getLong("seq"), data);
					break;

				case 4103:
					resultMap.put(data.getLong("seq"), data);
					break;

				case 8192:
					distributeMsg(data);
					break;

				}
			}
		} catch (Exception e) {

		}
	}

	//分发消息
	public void distributeMsg(JSONObject data) {
		try {

			// The acknowledgement is queued before the bundle is built, so a message is
			// acknowledged even if converting it fails.
			byte[] request = MessageHandler.confirmMsg(data.getString("id"),
					data.getInt("ack_type"), data.getString("router"),
					data.getString("appid"));
			requestQueue.put(request);

			
			//转成bundle
			Bundle bd = getBundle(data);
			String pkg = bd.getString("pkg");
			
			
			if (bd != null) {

				// The action and setPackage both use the target package, matching the package-name
				// + MSG check in UserReciever.
				final Intent intent = new Intent(pkg + UserReciever.MSG);
				intent.setPackage(pkg);
				intent.putExtra("msg", bd);
				context.sendBroadcast(intent);

			}

		} catch (Exception e1) {

		}
	}

	// 发送命令队列
	public Thread executeQueue() {

		// The thread is created only once per instance; later calls clear the stop flag and return
		// the same Thread object.
		executeStop = false;
		if (executeThread == null) {

			executeThread = new Thread(new Runnable() {

				@Override
				public void run() {

					while (!executeStop) {

						try {
							byte[] request = requestQueue.take();
							boolean sucess = false;
							// Retries the same frame while the socket is open. If the network is
							// gone, ZGPush is destroyed and the inner loop exits without putting
							// the request back in the queue.
							while (socket != null && !socket.isClosed()
									&& !sucess ) {
								
								sucess = sendRequest(request);

								if(!SysUtils.isNetworkAvailable(context)){
									
									ZGPush.getInstance().destroy(context);
									break;
								}
							}

						} catch (Exception e) {

						}
					}
				}
			});
		}

		return executeThread;

	}

	// 读取并处理消息
	public Thread dealingMsg() {
		readStop = false;

		if (readThread == null) {

			readThread = new Thread(new Runnable() {

				@Override
				public void run() {

					// The loop ends when readStop is set, the socket is closed, or the network
					// check fails.
					while (!readStop && !socket.isClosed()) {

						try {
							if (SysUtils.isNetworkAvailable(context)) {
								
								// Blocks for up to READ_TIMEOUT waiting for the next frame; a null
								// result is ignored by msgDealer.
								final JSONObject data = getResponse();

								msgDealer(data);
							} else {
								ZGPush.getInstance().destroy(context);
		        				break;
							}

							
						} catch (Exception e) {
							
						}
					}

				}
			});

		}

		return readThread;

	}
	/**
	 * The "alert" field holds JSON text that is parsed a second time. Its "attr" object supplies
	 * the screen, ring, vibrate and noticetype values. Its "clickevent" flag and value become the
	 * "flag" and "page" keys that UserReciever reads, and the "parameters" array is stored as a
	 * string under "custom". Any missing key throws and yields null.
	 */
	public Bundle getBundle(JSONObject data){
		
		
		try {
			
			if(data != null && data.getString("alert")!=null){
				JSONObject alert = new JSONObject(data.getString("alert"));
				Bundle bd = new Bundle();
				bd.putString("mid", data.getString("id"));
				bd.putString("appid", data.getString("appid"));
				
				bd.putString("title", alert.getString("title"));
				bd.putString("pkg", alert.getString("pkg"));
				bd.putString("content", alert.getString("alert"));
				bd.putBoolean("screen", alert.getJSONObject("attr")
						.getBoolean("screen"));
				bd.putBoolean("ring", alert.getJSONObject("attr")
						.getBoolean("ring"));
				bd.putBoolean("vibrate", alert.getJSONObject("attr")
						.getBoolean("vibrate"));
				bd.putInt("noticetype", alert.getJSONObject("attr")
						.getInt("noticetype"));
				bd.putInt(
						"flag",
						alert.getJSONObject("attr")
								.getJSONObject("clickevent").getInt("flag"));
				bd.putString(
						"page",
						alert.getJSONObject("attr")
								.getJSONObject("clickevent").getString("value"));
				
				bd.putString("custom",alert.getJSONObject("attr").getJSONArray("parameters").toString());

				return bd;
				
			}
			
		} catch (Exception e) {
		}
		return null;
		
	}
	/**
	 * Closing the socket makes a readFully blocked in the reader thread fail, so the read loop can
	 * see readStop.
	 */
	public void halt() {
		try {

			executeStop = true;
			readStop = true;
			inputWriter.close();
			outWriter.close();
			socket.close();
		} catch (Exception e) {

		}
	}
}
