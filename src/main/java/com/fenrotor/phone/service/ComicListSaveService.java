/*
 * Writes either a Parcelable list or a single Parcelable into the FileCache for a given path,
 * through ModelJsonCacheVisitor, on the IntentService worker thread. enqueueSave packs the data
 * into a Bundle and the cache path and keys into intent extras, then starts the service.
 * saveFromIntent unpacks them, runs the visitor and records the save time in UserPreferences when
 * an update key is given. Failures are logged per intent.
 */
package com.fenrotor.phone.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.log.LogUtil;

import java.util.ArrayList;

/**
 * 类说明：将列表或单个数据以cache文件的形式缓存到磁盘上。
 */
public class ComicListSaveService<T extends Parcelable> extends IntentService {

	/**
	 * Used as the tag when a save fails.
	 */
	private static final String LOG_TAG = "AddListItemService";
	private boolean working = false;

	/** Intent 发送内容 */
	public static final String EXTRA_BUNDLE = "ComicListSaveService.EXTRA_BUNDLE";
	/**
	 * These two keys live inside the EXTRA_BUNDLE bundle, not directly on the intent.
	 */
	public static final String EXTRA_SINGLE_DATA = "ComicListSaveService.EXTRA_SINGLE_DATA";
	public static final String EXTRA_LIST = "ComicListSaveService.EXTRA_LIST";
	/** 缓存到本地路径 */
	public static final String EXTRA_CACHE_PATH = "ComicListSaveService.EXTRA_CACHE_PATH";
	/** 缓存的key */
	public static final String EXTRA_CACHEKEY = "ComicListSaveService.EXTRA_CACHEKEY";
	/** 缓存更新时间的key */
	public static final String EXTRA_UPDATE_MILLS_CACHEKEY = "ComicListSaveService." +
			"EXTRA_UPDATE_MILLS_CACHEKEY";
	/** 删除完成的广播 */
	public static final String BROADCAST_DELETE_ITEM_COMPLETE = "AddListItemService" +
			"." + "BROADCAST_DELETE_ITEM_COMPLETE";

	public ComicListSaveService() {
		// Names the IntentService worker thread.
		super("ComicListSaveService");
	}

	/**
	 * 保存指定数据( 数组/单个元素) 如果list值为空，则按照单个模式进行处理
	 * 
	 * @param context
	 * @param single 需要保存的单个数据
	 * @param list 需要保存在内存中的新列表
	 * @param cachePath 保存在指定缓存内的地址
	 * @param cacheKey 缓存的key
	 * @param updatecacheKey 缓存更新时间的key
	 */
	public static <T extends Parcelable> void enqueueSave(Context context, T single,
			ArrayList<T> list,
			String cacheKey,
			String cachePath,
			String updatecacheKey) {
		Intent intent = new Intent(context, ComicListSaveService.class);
		Bundle bundle = new Bundle();
		// A null or empty list is left out, so the service falls back to the single item; if both
		// are stored, the list wins.
		if (!DataTypeUtils.isEmpty(list)) {
			bundle.putParcelableArrayList(EXTRA_LIST, list);
		}
		if (single != null) {
			bundle.putParcelable(EXTRA_SINGLE_DATA, single);
		}
		intent.putExtra(EXTRA_CACHE_PATH, cachePath);
		intent.putExtra(EXTRA_BUNDLE, bundle);
		intent.putExtra(EXTRA_CACHEKEY, cacheKey);
		intent.putExtra(EXTRA_UPDATE_MILLS_CACHEKEY, updatecacheKey);
		// Returns at once; the save runs later on the worker thread, one intent at a time.
		context.startService(intent);
	}

	/**
	 * Returns silently when the cache path or cache key is empty. Without EXTRA_BUNDLE,
	 * getBundleExtra returns null and the next read throws, which onHandleIntent catches.
	 */
	@SuppressWarnings("unchecked")
	private void saveFromIntent(Intent intent) throws Exception {
		Bundle intentBundle = intent.getBundleExtra(EXTRA_BUNDLE);
		String option = intent.getStringExtra(EXTRA_CACHEKEY);
		String cachePath = intent.getStringExtra(EXTRA_CACHE_PATH);
		String updateCacheKey = intent.getStringExtra(EXTRA_UPDATE_MILLS_CACHEKEY);

		if (TextUtils.isEmpty(cachePath) || TextUtils.isEmpty(option)) {
			return;
		}
		ArrayList<T> list = intentBundle.getParcelableArrayList(EXTRA_LIST);
		T single = intentBundle.getParcelable(EXTRA_SINGLE_DATA);
		FileCache cache = U17Comic.getInstance()
				.getFileCache(cachePath);
		ModelJsonCacheVisitor visitor = new ModelJsonCacheVisitor(
				cache, getApplicationContext());
		// A non-empty list takes priority, and the single item is then ignored.
		if (!DataTypeUtils.isEmpty(list)) {
			visitor.setUpdateListBean(option, list);
		} else if (single != null) {
			visitor.setWrite(option, single);
		}
		// Called even when neither a list nor a single item was set.
		visitor.start();
		LogUtil.info("AddListItemService work()", "now update cache:" + updateCacheKey);
		// The timestamp is written only if the visitor returned without throwing, and only when an
		// update key was given.
		if (!TextUtils.isEmpty(updateCacheKey)) {
			long millis = System.currentTimeMillis();
			UserPreferences.getInstance()
					.setCacheLatestTime(updateCacheKey, millis);
		}

	}

	@Override
	public void onHandleIntent(Intent intent) {
		try {
			saveFromIntent(intent);
		} catch (Exception e) {
			// Any failure is logged and the cache save for this intent is skipped.
			LogUtil.info(LOG_TAG, "cache save failed: " + e);
		}
	}
}
