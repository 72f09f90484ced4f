/*
 * Runs a network task and turns its outcome into a VisitResult. onVisitor checks connectivity,
 * then loads the URL held as the tag through HttpUtils.loadDataFromUrl, then may store the raw
 * string in the FileCache, then hands it to the parser from getParser. A positive loader code
 * counts as success, a negative one as an error, and anything else becomes a server-busy result.
 * Asynchronous tasks report through sendErrorMsg or through setResult plus sendCompleteMsg, while
 * synchronous callers read the code and result from the returned object. Cancellation is checked
 * after each step and makes onVisitor return null.
 */
package com.fenrotor.core.visit;

import android.content.Context;
import android.text.TextUtils;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.error.U17ServerFail;
import com.fenrotor.core.parser.BaseParser;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.HttpUtils;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 所有的网络网络任务都要直接或间接的继承该类
 */
public abstract class BaseNetVisitor<T> extends BaseVisitor<T> {


	private static final String TAG = BaseNetVisitor.class.getName();

	protected static final int BUFFER_SIZE = 4096;// 4K

	/**
	 * onVisitor treats any code above zero as success and any code below zero as failure, so
	 * loader and parser codes must keep that sign convention.
	 */
	public static final int NETVISITOR_NORMAL = 1;						//执行成功
	public static final int NETVISITOR_ERROR_SERVER = -20;		//服务器忙
	public static final int NETVISITOR_ERROR_NONET = -21;		//当前无网络
	public static final int NETVISITOR_ERROR_TIMEOUT = -22;		//网络连接超时
	public static final int NETVISITOR_ERROR_DATAPARSER = -23;		//内容解析错误
	public static final int NETVISITOR_ERROR_OTHER = -24;		//其他错误
	public static final int NETVISITOR_CANCEL = -25;		//取消

	/** 是否开启调试模式,默认false */
	private boolean isDebug = false;

	/** 当网络连接不理想时，网络请求失败的重试最大次数 */
	private int maxRetryTime = 3;

	/** 是否使用较短的请求超时时间，默认false */
	protected boolean isUseShortTimeOut = false;

	/**缓存标识 没有初始化为空*/
	private String IdTag = null;

	/**是否使用缓存 默认关闭*/
	public boolean isUseCache = false;

	/**缓存*/
	protected FileCache cache;
	/**是否使用gizp压缩 默认否*/
	protected boolean useGizp = false;
	/**需要传输的post数据内容*/
    protected HashMap<String, String> postData = null;



	/**
	 * @param maxRetryTime
	 *            当网络连接不理想时，可能因丢包导致网络请求失败，置该参数可设置请求的最大重试次数
	 */
	public void setMaxRetryTime(int maxRetryTime) {
		// Passed unchanged to HttpUtils.loadDataFromUrl on each onVisitor call; no range check is
		// made here.
		this.maxRetryTime = maxRetryTime;
	}

	public void setIsUseShortTimeOut(boolean isUseShortTimeOut){
		this.isUseShortTimeOut = isUseShortTimeOut;
	}


	public void setCache(FileCache cache) {
		// The cache is written only when isUseCache is also true and a non-empty IdTag is set.
		this.cache = cache;
	}

	/**
	 * @param postData
	 * 保存所有需要提交的数据 HashMap<参数名,参数值>
	 */
	public void setPostData (HashMap<String, String> postData) {
		this.postData = postData;
	}

	public BaseNetVisitor(Context context) {
		super(context);
	}

	protected void setUseGizp(boolean useGizp) {
		this.useGizp = useGizp;
	}

	/**
     * 设置请求的URL，同时作为任务的tag */
	public void setUrl(String aUrl) {
		// The tag is set before the null check, so a null URL still replaces the old tag before
		// the exception is thrown.
		setTag(aUrl);
		// 如果使用默认的tag(URL)，必须设置URL
		if (aUrl == null) {
			throw new IllegalArgumentException("url is null");
		}
	}

	/**缓存标识 */
	public void setIdTag(String idTag) {
		this.IdTag = idTag;
	}

	/**
	 * @return 返回数据的解析器，默认没有
	 */
	protected BaseParser<T> getParser() {
		// With no parser, t stays null and even a successful download is reported as the not-found
		// error.
		return null;
	}

	@Override
	protected VisitResult onVisitor() {
		T t = null;

		// The task returns this default when the URL is empty: code NETVISITOR_ERROR_OTHER, no
		// result and no message.
		VisitResult vResult = new VisitResult();
		vResult.setCode(NETVISITOR_ERROR_OTHER);
		vResult.setResult(null);

		if (!ContextUtil.isNetWorking(mAppContext)) {

			if(isCancel()){
				// A cancelled task returns null instead of a result, here and at every later
				// cancel check.
				vResult = null;
			}else{
				if(isAsynVisitor()){
					sendErrorMsg(NETVISITOR_ERROR_NONET, "当前无网络，请稍候重试");
				}
				vResult.setCode(NETVISITOR_ERROR_NONET);
				vResult.setMessage("当前无网络，请稍候重试");
			}

		} else {
			String urlStr = (String) getTag();

			if (TextUtils.isEmpty(urlStr)) {
				if(isAsynVisitor()){
					sendErrorMsg(NETVISITOR_ERROR_OTHER, "URL error");
				}

			}else if (isCancel()) {
				vResult = null;
			}else{

				// 如果返回的结果为空，则进入访问程序，否则进入下一个环节，对结果进行解析
				if (vResult.getResult() == null && !isCancel())
				{


					// The loader may return null; the final else branch turns that into a
					// server-busy result.
					vResult = HttpUtils.loadDataFromUrl(urlStr, this,postData,
							 maxRetryTime, mAppContext, isUseShortTimeOut);
					if(cache != null && isUseCache){
						if(vResult != null && vResult.getResult() != null){
							try{
								// Only String results are cached, as UTF-8 bytes. Encoding or
								// cache failures are printed and ignored, so the request still
								// goes on to parsing.
								if(!TextUtils.isEmpty(IdTag) && (vResult.getResult() instanceof String)){
									cache.put(IdTag, ((String)vResult.getResult()).getBytes("utf-8"));
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}


				}

				if (isCancel()) {
					vResult = null;
				} else if ((vResult != null) && vResult.getCode() > 0) {
					// 从网络获取数据成功后，如果设置了解析器，则使用解析器进行解析

					BaseParser<T> parser = getParser();

					String result = (String) vResult.getResult();
					// An empty result skips parsing, leaves t null and ends in the not-found
					// branch.
					if (parser != null && !TextUtils.isEmpty(result)) {
						try {
							//解析数据
							t = parser.parser(result);
						} catch (U17ServerFail e) {
							if(isAsynVisitor()){
								sendErrorMsg(e.code, e.getMessage());
							}
							// A server-reported failure keeps the exception's own code and message
							// rather than a fixed parser code.
							vResult.setCode(e.code);
							vResult.setMessage(e.getMessage());
							return vResult;
						} catch (JSONException e) {
							if(isAsynVisitor()){
								sendErrorMsg(NETVISITOR_ERROR_DATAPARSER,"parser data error");
							}
						    // Malformed JSON and out-of-range string access both map to
						    // NETVISITOR_ERROR_DATAPARSER.
						    vResult.setCode(NETVISITOR_ERROR_DATAPARSER);
							vResult.setMessage("parser data error");
							return vResult;
						} catch (StringIndexOutOfBoundsException e){
							if(isAsynVisitor()){
								sendErrorMsg(NETVISITOR_ERROR_DATAPARSER,"parser data error");
							}
							vResult.setCode(NETVISITOR_ERROR_DATAPARSER);
							vResult.setMessage("parser data error");
							return vResult;
						}
					}

					if (t != null) {

						// 异步任务通过Handler把结果交给UI Thread，否则把结果设置到VisitResult中返回
						if(isAsynVisitor()){
							// In async mode the parsed object is stored on the visitor for the
							// handler, and the returned vResult keeps the loader's code and raw
							// string.
							setResult(t);
							sendCompleteMsg();
						}else{
							vResult.setCode(NETVISITOR_NORMAL);
							vResult.setResult(t);
						}
					} else {
						if(isAsynVisitor()){
							// In async mode only the error message is sent, so the returned
							// vResult still carries the loader's positive code.
							sendErrorMsg(NETVISITOR_ERROR_OTHER, "未找到相关资源");
						}else{
							vResult.setCode(NETVISITOR_ERROR_OTHER);
							vResult.setResult(t);
						}
					}
				} else if ((vResult != null) && vResult.getCode() < 0) {

					if(isCancel()){
						vResult = null;
					}else {
                        if(isAsynVisitor()){
                            // A negative loader code and its message go to async listeners
                            // unchanged.
                            sendErrorMsg(vResult.getCode(), vResult.getMessage());
                        }
                    }

				} else {//request result is null or has no valid code
					if(isCancel()){
						vResult = null;
					}else{
						if(isAsynVisitor()){
							sendErrorMsg(NETVISITOR_ERROR_SERVER, "服务器忙，请稍候重试");
						}
						if (vResult == null) {
							// This covers both a null loader result and a code of exactly zero.
							vResult = new VisitResult();
						}
						vResult.setCode(NETVISITOR_ERROR_SERVER);
						vResult.setMessage("服务器忙，请稍候重试");
					}
				}

			}

		}
		return vResult;
	}
}
