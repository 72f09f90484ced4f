/*
 * Fetches a URL over HTTP with retries and returns the outcome as a VisitResult, either as UTF-8
 * text with line breaks dropped or as raw bytes with progress callbacks, and also wraps a
 * FileCache hit in the same result type. Both network methods build a GET when paramsMap is null
 * and a multipart POST otherwise, set a per-request timeout and an optional platform proxy, and
 * run the request on one pooled HttpClient shared by every caller. Each attempt starts a fresh
 * VisitResult, so the caller sees only the last attempt's code. The codes are 1 for success, -20
 * for a bad status, -21 for no network, -22 for a timeout, -24 for any other failure, and -25 for
 * a cancel noticed after the network check.
 */
package com.fenrotor.core.util;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.visit.BaseNetVisitor;
import com.fenrotor.core.visit.BaseVisitor;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.log.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	private static String TAG = HttpUtils.class.getSimpleName();
	private static final boolean DEBUG = false;
	/**
	 * Chunk size in bytes for each read in loadDataFromUrlWithProcess, so a progress callback
	 * follows every read of up to 4096 bytes.
	 */
	private static int BUFFER_SIZE = 4096;
	/**
	 * Connect and socket-read timeout in milliseconds when isShortTime is true; NORMAL_TIME (10 s)
	 * applies otherwise.
	 */
	private static int SHORT_TIME = 2000;
	private static int NORMAL_TIME = 10000; 

	/** One client for the whole app, shared across threads. */
	private static final HttpClient SHARED_CLIENT = new DefaultHttpClient(new PoolingClientConnectionManager());
	
	/**
	 * Returns null when retryCount is 0 or less, since the loop never runs and vResult is never
	 * assigned. A status 200 with an empty body leaves loadSuccess false and the code unset, so it
	 * is retried; if that was the last attempt, the caller gets a VisitResult with no code.
	 */
	public static VisitResult loadDataFromUrl(String baseUrl,BaseNetVisitor bNetVisitor,
			HashMap<String,String> paramsMap,int retryCount,Context context,boolean isShortTime) 
	{
		InputStream is = null;
		BufferedReader br = null;
		// All calls reuse the pooled client, so per-request settings must go on the request's
		// params, as done below, not on the client.
		HttpClient httpClient = SHARED_CLIENT;
		boolean loadSuccess = false;
		VisitResult vResult = null;
	    
		String debugTag = TAG + " loadDataFromUrl";
		long st = System.currentTimeMillis();
		LogUtil.writeLogToFile(debugTag,"request:" + baseUrl + ",start");
		// keep-alive connections are turned off before Froyo
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // This is a JVM-wide system property, so it affects every connection in the process,
            // not only this call.
            System.setProperty("http.keepAlive", "false");
        }
		// Created once outside the loop and emptied before each attempt reads the body.
		StringBuffer sBuffer = new StringBuffer();
        // Stops after retryCount attempts or at the first success; with retryCount 3 and two
        // failures, the third attempt's VisitResult is what gets returned.
        for (int i = 0; i < retryCount && !loadSuccess; i++) 
        {
        	vResult = new VisitResult();
        	// A cancel seen before any work breaks out with the fresh VisitResult, which carries
        	// no code or message.
        	if (bNetVisitor.isCancel())
			{
        		break;
			}
        	//网络不可用
        	if (!ContextUtil.isNetWorking(context))
			{
        		vResult.setCode(-21);
        		vResult.setMessage("当前无网络");
				break;
			}
        	
        	boolean gzip = false;
        	// A non-empty proxy string only signals that a proxy is in use; the host and port
        	// actually used come from android.net.Proxy further down.
        	String proxy = NetUtil.getNetProxyStr(context);
			if (!TextUtils.isEmpty(proxy)) 
			{
			}
			
			// Checked again after the network and proxy lookups, so a cancel that arrives
			// meanwhile is reported as -25 instead of sending the request.
			if (bNetVisitor.isCancel()) 
			{
				vResult.setCode(-25);
				vResult.setMessage("the request is cancelled");
				break;
			}
			try 
			{
			    HttpUriRequest httpRequest;
                // A null paramsMap means GET; any map, even an empty one, produces a multipart
                // POST.
                if (paramsMap != null) 
                {
                    HttpPost httpPost = new HttpPost(baseUrl);
                    MultipartEntity entity = new MultipartEntity();
                    for (Map.Entry<String, String> entry : paramsMap.entrySet()) 
                    {
                        // Keys beginning with "file" are upload fields whose value is a local file
                        // path, so "file1" -> "a.jpg" sends that file's contents, while "name" ->
                        // "x" is sent as UTF-8 text.
                        if (entry.getKey().startsWith("file")) 
                        {
                            File fileObject = new File(entry.getValue());
                            entity.addPart(entry.getKey(),new FileBody(fileObject));
                        }else
                        {
                            // 对参数使用UTF-8编码
                            entity.addPart(entry.getKey(),
                            new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                        }
                    }
                    httpPost.setEntity(entity);
                    
                    httpRequest = httpPost;
                } else
                {
                	HttpGet httpGet = new HttpGet(baseUrl);
                	
                	httpRequest = httpGet;
                }
                if (gzip) 
                {
                	httpRequest.addHeader("Accept-Encoding","gzip");
    			}
                
                int currTime;
                // The chosen value is used both for connecting and for waiting on socket reads,
                // e.g. 2000 ms each in short mode.
                if (isShortTime)
                {
                	currTime = SHORT_TIME;
                }else
                {
                	currTime = NORMAL_TIME;
                }
            	// The timeout goes on this request's own params, so other users of the same
            	// client are not affected.
            	HttpParams params = httpRequest.getParams();
                HttpConnectionParams.setConnectionTimeout(params, currTime);
                HttpConnectionParams.setSoTimeout(params, currTime);
                // Routes only this request through the platform's default proxy host and port by
                // setting the default-proxy route parameter on its params.
                if (!TextUtils.isEmpty(proxy)) 
                {
					HttpHost httpHost = new HttpHost(Proxy.getDefaultHost(),
							Proxy.getDefaultPort());
					httpRequest.getParams().setParameter("http.route.default-proxy",
							httpHost);
				}
                long begin = System.currentTimeMillis();
                String reqInfo = "REQ:" + baseUrl;
                
                // Blocks until the response headers arrive or a timeout fires; timeouts surface as
                // exceptions that the catch block maps to -22.
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                
                int code = httpResponse.getStatusLine().getStatusCode();
                if (code == HttpStatus.SC_OK) 
                {
                	HttpEntity httpEntity = httpResponse.getEntity();
					long fileSize = httpEntity.getContentLength();
					if (gzip) 
					{
						if (httpEntity.getContentEncoding() != null) 
						{
							String gzipStr = httpEntity.getContentEncoding().getValue();
							if (gzipStr.toLowerCase().contains("gzip")) 
							{
								HeaderElement[] headerElement = httpEntity.getContentEncoding().getElements();
								String str_print = "";
								for (int rr = 0; rr < headerElement.length; rr++) 
								{
									str_print += headerElement[rr].getValue();
									str_print += ",";
								}
					            is = new GZIPInputStream(is);
							}else {
								is = httpEntity.getContent();
							}
						} else {
							is = httpEntity.getContent();
						}
					}else {
						is = httpEntity.getContent();
					}
					sBuffer.setLength(0);
					// readLine strips line terminators, so a body of "a\nb" ends up as "ab" in the
					// result.
					br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
					String line = "";
					while ((line = br.readLine()) != null) 
					{
						sBuffer.append(line);
					}
					String result = sBuffer.toString();
					// Only a non-empty body counts as success; an empty 200 response leaves the
					// code unset and the loop tries again.
					if (!TextUtils.isEmpty(result)) 
					{
						loadSuccess = true;
						vResult.setCode(1);
						vResult.setResult(result);
					}
				} else {
					loadSuccess = false;
					vResult.setCode(-20);
					// The status code is appended to the message, e.g. a 404 response gives a
					// message ending in 404.
					vResult.setMessage("错误的HTTP状态" + code);
					// gives the connection back to the shared client's pool
					EntityUtils.consumeQuietly(httpResponse.getEntity());
				}
			} catch (Exception e) {
				// Any exception while building, sending or reading lands here, and the next
				// attempt runs if any remain.
				loadSuccess = false;
				// Read and connect timeouts share code -22 but get different messages; every other
				// exception becomes -24.
				if (e instanceof SocketTimeoutException) {
					vResult.setCode(-22);
					vResult.setMessage("读取数据超时,请稍后重试");
				}else if (e instanceof ConnectTimeoutException) 
				{
					vResult.setCode(-22);
					vResult.setMessage("连接超时,请稍后重试");
				}else {
					vResult.setCode(-24);
					vResult.setMessage("服务器忙");
				}
			} finally {
		        // Closing the reader also closes the InputStreamReader and the entity stream it
		        // wraps.
		        if (br != null) {
		            try {
		                br.close();
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		    }
        	
            // wait between attempts from the second one on
            if (i > 0) 
            {
            	// Runs after attempt index 1 and later even when that attempt succeeded, so with
            	// retryCount 3 up to two 1000 ms pauses are added; attempt 0 never waits.
            	try {
            		Thread.sleep(2 * 500);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
        }
        long et = System.currentTimeMillis();
        // The elapsed time covers all attempts and pauses, measured from the start of the call.
        LogUtil.writeLogToFile(debugTag,"request:" + baseUrl + ",end,用时" + (et - st));
        return vResult;
	}
	
	/**
	 * Uses the same retry, request and error-code flow as loadDataFromUrl, but reads the body as
	 * raw bytes, reports progress to bNetVisitor while reading, and stores a byte array instead of
	 * a String.
	 */
	public static VisitResult loadDataFromUrlWithProcess(String baseUrl,BaseNetVisitor bNetVisitor,
			HashMap<String,String> paramsMap,int retryCount,Context context,boolean isShortTime) 
	{
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		HttpClient httpClient = SHARED_CLIENT;
		boolean loadSuccess = false;
		VisitResult vResult = null;
	    
		String debugTag = TAG + " loadDataFromUrl";
		long st = System.currentTimeMillis();
		// keep-alive connections are turned off before Froyo
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
        for (int i = 0; i < retryCount && !loadSuccess; i++) 
        {
        	vResult = new VisitResult();
        	if (bNetVisitor.isCancel())
			{
        		break;
			}
        	//网络不可用
        	if (!ContextUtil.isNetWorking(context))
			{
        		vResult.setCode(-21);
        		vResult.setMessage("当前无网络");
				break;
			}
        	
        	boolean gzip = false;
        	String proxy = NetUtil.getNetProxyStr(context);
			if (!TextUtils.isEmpty(proxy)) 
			{
			}
			
			if (bNetVisitor.isCancel()) 
			{
				vResult.setCode(-25);
				vResult.setMessage("the request is cancelled");
				break;
			}
			try 
			{
			    HttpUriRequest httpRequest;
                if (paramsMap != null) 
                {
                    HttpPost httpPost = new HttpPost(baseUrl);
                    MultipartEntity entity = new MultipartEntity();
                    for (Map.Entry<String, String> entry : paramsMap.entrySet()) 
                    {
                        if (entry.getKey().startsWith("file")) 
                        {
                            File fileObject = new File(entry.getValue());
                            entity.addPart(entry.getKey(),new FileBody(fileObject));
                        }else
                        {
                            // 对参数使用UTF-8编码
                            entity.addPart(entry.getKey(),
                            new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                        }
                    }
                    httpPost.setEntity(entity);
                    
                    httpRequest = httpPost;
                } else
                {
                	HttpGet httpGet = new HttpGet(baseUrl);
                	
                	httpRequest = httpGet;
                }
                if (gzip) 
                {
                	httpRequest.addHeader("Accept-Encoding","gzip");
    			}
                
                int currTime;
                if (isShortTime)
                {
                	currTime = SHORT_TIME;
                }else
                {
                	currTime = NORMAL_TIME;
                }
            	HttpParams params = httpRequest.getParams();
                HttpConnectionParams.setConnectionTimeout(params, currTime);
                HttpConnectionParams.setSoTimeout(params, currTime);
                if (!TextUtils.isEmpty(proxy)) 
                {
					HttpHost httpHost = new HttpHost(Proxy.getDefaultHost(),
							Proxy.getDefaultPort());
					httpRequest.getParams().setParameter("http.route.default-proxy",
							httpHost);
				}
                long begin = System.currentTimeMillis();
                
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                long endRequestTime = System.currentTimeMillis();
                // Logs the time from sending the request to receiving the response headers,
                // separate from the total logged at the end.
                LogUtil.writeLogToFile(debugTag,"httpclient2 request:" + baseUrl + ",end" + ",用时" + (endRequestTime - begin));
                
                int code = httpResponse.getStatusLine().getStatusCode();
                if (code == HttpStatus.SC_OK) 
                {
                	HttpEntity httpEntity = httpResponse.getEntity();
					long fileSize = httpEntity.getContentLength();
					if (gzip) 
					{
						if (httpEntity.getContentEncoding() != null) 
						{
							String gzipStr = httpEntity.getContentEncoding().getValue();
							if (gzipStr.toLowerCase().contains("gzip")) 
							{
								HeaderElement[] headerElement = httpEntity.getContentEncoding().getElements();
								String str_print = "";
								for (int rr = 0; rr < headerElement.length; rr++) 
								{
									str_print += headerElement[rr].getValue();
									str_print += ",";
								}
					            is = new GZIPInputStream(is);
							}else {
								is = httpEntity.getContent();
							}
						} else {
							is = httpEntity.getContent();
						}
					}else {
						is = httpEntity.getContent();
					}
					// read may return fewer than BUFFER_SIZE bytes, so total grows by the count
					// actually read each time.
					baos = new ByteArrayOutputStream();
					byte[] temp = new byte[BUFFER_SIZE];
					int len = 0;
					long total = 0;
					while((len = is.read(temp)) != -1){
						baos.write(temp, 0, len);
						total += len;
						// getContentLength is negative when the server sends no length, so
						// progress is only reported when a size is known; e.g. a 10000-byte body
						// read in full chunks reports 4096, 8192 and 10000 out of 10000.
						if(fileSize > 0){
							bNetVisitor.sendProcessMsg(total, fileSize);
						}
					}
					baos.flush();
					byte[] result = baos.toByteArray();
					// toByteArray never returns null, so any 200 response counts as success here,
					// even an empty one, unlike the text variant.
					if (result != null) 
					{
						loadSuccess = true;
						vResult.setCode(1);
						vResult.setResult(result);
					}
				} else {
					loadSuccess = false;
					vResult.setCode(-20);
					vResult.setMessage("错误的HTTP状态" + code);
					// gives the connection back to the shared client's pool
					EntityUtils.consumeQuietly(httpResponse.getEntity());
				}
			} catch (Exception e) {
				loadSuccess = false;
				if (e instanceof SocketTimeoutException) {
					vResult.setCode(-22);
					vResult.setMessage("读取数据超时,请点击重试");
				}else if (e instanceof ConnectTimeoutException) 
				{
					vResult.setCode(-22);
					vResult.setMessage("连接超时,请点击重试");
				}else {
					vResult.setCode(-24);
					// Unlike the text variant, the exception's own message is included in the -24
					// message.
					vResult.setMessage("发生意外：" + e.getMessage());
				}
			} finally {
		        if (baos != null) {
		            try {
		            	baos.close();
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		        // Closes the response content stream once the body has been read or reading has
		        // failed.
		        if (is != null) {
		            try {
		            	is.close();
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
		        }
		    }
        	
            // wait between attempts from the second one on
            if (i > 0) 
            {
            	try {
            		Thread.sleep(2 * 500);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
        }
        long et = System.currentTimeMillis();
        LogUtil.writeLogToFile(debugTag,"request:" + baseUrl + ",end,用时" + (et - st));
        return vResult;
	}
	
	/**
	 * Looks picUrl up in dbCache and returns code 1 with the cached object when it is found. A
	 * miss or an exception from the cache returns a VisitResult with no code set, so callers
	 * should treat anything but 1 as a miss.
	 */
	public static VisitResult loadDataFromCache(String picUrl,BaseVisitor visitor,FileCache dbCache)
	{
		VisitResult vResult = new VisitResult();
		Object tt = null;
		try {
			tt = dbCache.get(picUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (tt != null)
		{
			vResult.setCode(1);
			vResult.setResult(tt);
		}
		return vResult;
	}
}
