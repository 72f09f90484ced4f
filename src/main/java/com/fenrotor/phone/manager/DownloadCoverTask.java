/*
 * Downloads one resource in the background and stores its bytes in a FileCache under the URL as
 * key. Only the first parameter is read. An empty URL, a null visitor result or empty data ends
 * the task without writing anything. An exception from the cache write is printed and swallowed,
 * so the caller never learns whether the cover was stored.
 */
package com.fenrotor.phone.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.impl.NetDataLoadVisitor;

/**
 * 通过visitor的方式异步下载资源文件并写入缓存
 */
class DownloadCoverTask extends AsyncTask<String, Void, Void> {
	final FavoriteManager owner;
	//上下文
	final Context context;
	//要缓存的缓存器
	final FileCache cache;

	DownloadCoverTask(FavoriteManager owner, Context context, FileCache cache) {
		super();
		this.owner = owner;
		this.context = context;
		this.cache = cache;
	}

	@Override
	protected Void doInBackground(String... params) {
		String url = params[0];
		if (TextUtils.isEmpty(url)) {
			return null;
		} else {
			//在后台线程中通过visitor加载数据
			NetDataLoadVisitor visitor = new NetDataLoadVisitor(context);
			visitor.setUrl(url);
			VisitResult result = visitor.start();
			if (result != null) {
				// The visitor's result is cast straight to byte[], so NetDataLoadVisitor has to
				// hand back raw bytes for this cast to succeed.
				byte[] data = (byte[])result.getResult();
				if (!DataTypeUtils.isEmpty(data)) {
					try {
						cache.put(url, data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
}
