/*
 * Builds file caches and memoizes them, keyed by a directory name under the SD card path. getCache
 * chooses per-name settings (disk LRU or plain cache, compression, key hashing and size limit) and
 * passes them to FileCacheBuilder, whose build method picks the cache class. The encryptor lives
 * in one static field shared by every builder.
 */
package com.fenrotor.phone.log;

import android.content.Context;

import com.fenrotor.core.cache.DiskSimpleLruCache;
import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.cache.KeyMaker;
import com.fenrotor.core.cache.MD5KeyMaker;
import com.fenrotor.core.cache.SimpleFileCache;
import com.fenrotor.core.cache.StringKeyMaker;
import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.Encrypt;
import com.fenrotor.phone.UserPreferences;

import java.util.HashMap;

public class FileCacheManager {
	/**
	 * One cache object per name for as long as this manager lives, until clearCaches is called.
	 */
	private HashMap<String, FileCache> caches = new HashMap<String, FileCache>();
	
	public FileCache getCache(String name,Context context){
		FileCache cache = caches.get(name);
		if(cache == null){
			int maxSize = 100;
			boolean enabled = false;
			boolean compressed = false;
			// For example, "/u17dailycomic/cache/chapterstate" gets enabled true, compressed
			// false, MD5 keys and maxSize 300, while "/u17dailycomic/download/image" gets enabled
			// false and compressed true.
			if(name.startsWith("/u17dailycomic/cache")){
				enabled = true;
			}else if(name.equals("/u17dailycomic/cache/image")||name.equals("/u17dailycomic/download/image")){
				compressed = true;
			}
			boolean md5key = true;
			// These three names use StringKeyMaker instead of MD5KeyMaker.
			if(name.equals("/u17dailycomic/download/chapter_list")||name.equals("/u17dailycomic/download/comic")||name.equals("/u17dailycomic/tucao/edit")){
				md5key = false;
			}
			if(name.equals("/u17dailycomic/cache/chapterstate")){
				maxSize = 300;
			}
			// enabled is passed as both diskCache and lruEnabled, so names outside the cache
			// prefix get a SimpleFileCache, and their maxSize is not used.
			cache = new FileCacheBuilder(maxSize, ContextUtil.getSDPath() + name,enabled,enabled,compressed,context,md5key).build();
			caches.put(name, cache);
		}
		return cache;
	}
	
	
	public void clearCaches(){
		// Only drops the memoized objects; the next getCache call for a name builds a new cache.
		if(caches != null && caches.size() > 0)
			caches.clear();
	}
	
	
	public static class FileCacheBuilder {
		private int maxSize = 100;
		private String cacheDir = "";
		private boolean diskCache = true;
		private boolean enabled;
		private boolean lruEnabled = true;
		private boolean compressed = false; //非压缩模式
		private KeyMaker keyMaker;
		/**
		 * Static, so the first call that obtains a non-null encryptor fixes it for every later
		 * builder in the process.
		 */
		private static Encrypt encrypt;
		
		/**
		 * Leaves keyMaker null and does not fetch an encryptor.
		 */
		public FileCacheBuilder(){
			super();
		}

		public FileCacheBuilder(int maxSize, String cacheDir,
				boolean diskCache,boolean lruEnabled,boolean compressed,Context appContext,boolean md5key) {
			super();
			this.maxSize = maxSize;
			this.cacheDir = cacheDir;
			this.diskCache = diskCache;
			this.lruEnabled = lruEnabled;
			this.compressed = compressed;
			if(md5key)
				keyMaker = new MD5KeyMaker();
			else
				keyMaker = new StringKeyMaker();
			// COM4 equal to 1 selects the preload source and any other value selects the
			// context-based one; either call fills encrypt only while it is still null.
			if(UserPreferences.COM4 == 1){
				getPreloadEncrypt();
			}else{
				getEncrypt(appContext);
			}
		}
		
		public FileCache build(){
			if(diskCache){
				// maxSize and lruEnabled reach only the disk variant.
				return new DiskSimpleLruCache(cacheDir, maxSize, lruEnabled,compressed,encrypt,keyMaker);
			}else{
				return new SimpleFileCache(cacheDir, compressed,encrypt,keyMaker);
			}
		}

		public static Encrypt getEncrypt(Context appContext) {
			if(encrypt == null){
				encrypt = AppUtil.getEncrypt(appContext);
			}
			return encrypt;
		}
		
		public static Encrypt getPreloadEncrypt() {
			if(encrypt == null){
				encrypt = AppUtil.getPreLoadEncrypt();
			}
			return encrypt;
		}
		
		
	}
}
