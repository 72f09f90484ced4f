/*
 * Keeps decoded images in an LRU memory cache measured in KB and, when enabled, keeps a compressed
 * copy on disk in a directory per uniqueName under the SD card path. The constructor reads the
 * params' flags and sizes once to decide which caches exist, so changing the params object
 * afterwards adds or removes no cache. Every lookup returns null when its cache is disabled, which
 * lets callers fall back to the next source.
 */
package com.fenrotor.core.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.fenrotor.core.cache.DiskSimpleLruCache;
import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.cache.MD5KeyMaker;
import com.fenrotor.core.util.ContextUtil;

import java.io.ByteArrayOutputStream;

/**
 * 图片的内存缓存(LruCache)，可选地把压缩后的图片再存一份到磁盘
 */
public class ImageCache {

    public static class ImageCacheParams {
        final String uniqueName;
        /** 内存缓存大小，单位KB */
        int memCacheSize = 4 * 1024;
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        public int compressQuality = 100;
        public boolean diskCacheEnabled = true;
        public boolean memoryCacheEnabled = true;

        public ImageCacheParams(Context context, String uniqueName) {
            this.uniqueName = uniqueName;
        }

        /** 内存缓存占最大堆内存的比例，如0.15 */
        public void setMemeryCacheSizePercent(float percent) {
            // maxMemory is in bytes, so dividing by 1024 gives KB to match sizeOf; for example
            // 0.15 of a 256 MB heap rounds to 39322 KB.
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    final ImageCacheParams params;
    private LruCache<String, BitmapDrawable> memoryCache;
    private FileCache diskCache;

    ImageCache(ImageCacheParams params) {
        this.params = params;
        if (params.memoryCacheEnabled) {
            memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Counted in KB to match the cache's maxSize; the floor of 1 keeps a bitmap
                    // under 1 KB from costing nothing.
                    return Math.max(1, value.getBitmap().getByteCount() / 1024);
                }
            };
        }
        if (params.diskCacheEnabled) {
            diskCache = new DiskSimpleLruCache(ContextUtil.getSDPath() + "/u17dailycomic/cache/" + params.uniqueName,
                    200, true, new MD5KeyMaker());
        }
    }

    BitmapDrawable getBitmapFromMemCache(String url) {
        BitmapDrawable d = memoryCache == null ? null : memoryCache.get(url);
        // A recycled bitmap can't be drawn, so it counts as a miss even though its entry stays in
        // the cache.
        return d != null && !d.getBitmap().isRecycled() ? d : null;
    }

    /** 磁盘上压缩保存的图片数据，没有时为null */
    byte[] getBytesFromDiskCache(String url) {
        try {
            // Any read error, including a stored value that isn't a byte array, is reported as a
            // miss.
            return diskCache == null ? null : (byte[]) diskCache.get(url);
        } catch (Exception e) {
            return null;
        }
    }

    void addBitmapToCache(String url, BitmapDrawable drawable, boolean toDisk) {
        if (memoryCache != null) {
            memoryCache.put(url, drawable);
        }
        // isExist skips recompressing an image already on disk; the memory put above happens on
        // every call.
        if (toDisk && diskCache != null && !diskCache.isExist(url)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compression follows the params, PNG at quality 100 by default; when compress returns
            // false nothing is written.
            if (drawable.getBitmap().compress(params.compressFormat, params.compressQuality, out)) {
                try {
                    diskCache.put(url, out.toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    void clearMemCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    /** 按磁盘上的文件重建磁盘缓存的索引 */
    void flush() {
        if (diskCache != null) {
            diskCache.notifyDataChanged();
        }
    }
}
