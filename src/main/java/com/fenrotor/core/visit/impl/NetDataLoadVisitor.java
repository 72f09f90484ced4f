/*
 * Synchronous, uncached network visitor that downloads from the address held in its tag and
 * returns the raw bytes inside a VisitResult.
 */
package com.fenrotor.core.visit.impl;

import android.content.Context;

import com.fenrotor.core.util.HttpUtils;
import com.fenrotor.core.visit.BaseNetVisitor;
import com.fenrotor.core.visit.VisitResult;

/**
 * 该类是专门用数据下载的，然后拿到绵长的字节流的
 */
public class NetDataLoadVisitor extends BaseNetVisitor<VisitResult> {

	private final static String TAG = NetDataLoadVisitor.class.getSimpleName();

	protected int readTimeOut = 30000;

	private int maxRetryTime = 3;

	private boolean isDebug = false;

	public NetDataLoadVisitor(Context context) {
		// Fixes the download setup: three retries, synchronous visiting, no gzip, the long timeout
		// and no cache.
		super(context);
		setMaxRetryTime(maxRetryTime);
		setAsynVisitor(false);
		setUseGizp(false);
		setIsUseShortTimeOut(false);
		setCache(null);
	}

	@Override
	protected VisitResult onVisitor() {

		// The result starts as failure code -24 and is returned that way when there is no tag.
		// Cancellation gives -12, a null reply gives -20, and a positive reply code is normalised
		// to 1 with the tag and bytes attached. A non-positive reply is returned unchanged.
		VisitResult visitResult = new VisitResult();
		visitResult.setCode(-24);
		visitResult.setResult(null);

		if (getTag() == null) {
			visitResult.setMessage("下载失败，数据错误");
			return visitResult;
		}

		String tag = getTag().toString();

		if (isCancel()) {
			visitResult.setCode(-12);
			visitResult.setMessage("下载失败，数据错误");
			return visitResult;
		}

		visitResult = HttpUtils.loadDataFromUrlWithProcess(tag, this, postData, maxRetryTime, mAppContext, isUseShortTimeOut);

		if ((visitResult != null) && (visitResult.getCode() > 0)) {
			byte[] bytes = (byte[]) visitResult.getResult();
			visitResult.setCode(1);
			visitResult.setTag(tag);
			visitResult.setResult(bytes);
		} else if (visitResult == null) {
			visitResult = new VisitResult();
			visitResult.setCode(-20);
			visitResult.setMessage("服务器忙，请稍候重试");
		}
		return visitResult;
	}
}
