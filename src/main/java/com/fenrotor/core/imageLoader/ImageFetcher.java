/*
 * Loads images for ImageViews and reader pages, trying the memory cache first, then either a
 * downloaded chapter's local storage or a caller's FileCache or the shared disk cache, and finally
 * HTTP. Public load methods check memory on the caller's thread and queue a Task on a three-thread
 * pool; the Task waits while work is paused, fetches bytes, decodes them sampled to the view or
 * screen size, caches the result and posts delivery to the main looper. boundUrls ties each view
 * to its latest url so results meant for a reused view are dropped, and one shared instance holds
 * the cache.
 */
package com.fenrotor.core.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.Vector2Int;
import com.fenrotor.phone.U17Comic;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载器：内存缓存 -> 文件缓存(或已下载的本地文件) -> 网络，后台解码(按显示尺寸采样)，
 * 在主线程把图片交给监听或设置到ImageView
 */
public class ImageFetcher {

    /**
     * code: 0成功，1网络加载失败，3解码失败，4本地没有数据；isImmediately为true时直接显示，不需渐显
     */
    public interface BitmapLoadListener {
        /**
         * Called on the caller's thread after the placeholder is set, and only when the memory
         * cache missed.
         */
        void loadStart(ImageView imageView);

        /**
         * imageView is null for page loads, and bitmap is null whenever code is not 0.
         */
        void loadComplete(String url, BitmapDrawable bitmap, ImageView imageView, int code, boolean isImmediately);

        /**
         * Posted on the main thread only while publishProgress is on and the server sent a content
         * length; each call carries a higher percentage than the last.
         */
        void loadUpdateProgress(int progress, String url);
    }

    private static final int CODE_OK = 0;
    private static final int CODE_LOAD_FAILED = 1;
    private static final int CODE_DECODE_FAILED = 3;
    private static final int CODE_NO_DATA = 4;
    private static final int FADE_IN_TIME = 300;

    private static ImageFetcher instance;

    private final Context context;
    /**
     * Every result and progress callback from a Task goes through this main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The queue has no bound, so tasks pile up instead of being refused; allowCoreThreadTimeOut in
     * the constructor lets the three threads exit after 30 idle seconds.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    /** 每个ImageView当前要显示的url，复用的View换了url后旧任务的结果作废 */
    private final Map<ImageView, String> boundUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Object pauseLock = new Object();
    private ImageCache imageCache;
    /**
     * Read under pauseLock in Task.run so that wait and notifyAll pair up.
     */
    private volatile boolean pauseWork = false;
    private volatile boolean exitTasksEarly = false;
    private volatile boolean publishProgress = false;
    /**
     * Read when a page load is queued, so changing it affects only later page loads.
     */
    private volatile boolean cacheableDrawable = true;

    private ImageFetcher(Context context) {
        // The application context is kept so the shared instance doesn't hold an Activity.
        this.context = context.getApplicationContext();
        executor.allowCoreThreadTimeOut(true);
    }

    public static synchronized ImageFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new ImageFetcher(context);
        }
        return instance;
    }

    /** 同名的缓存参数只建一次缓存，各页面共用 */
    public synchronized void init(ImageCache.ImageCacheParams params, FragmentManager fragmentManager) {
        // A different uniqueName replaces the whole cache, so entries held in the old memory cache
        // are dropped.
        if (imageCache == null || !imageCache.params.uniqueName.equals(params.uniqueName)) {
            imageCache = new ImageCache(params);
        }
    }

    /**
     * Lazily builds a memory-only cache when init was never called, so lookups still work.
     */
    private synchronized ImageCache cache() {
        if (imageCache == null) {
            ImageCache.ImageCacheParams params = new ImageCache.ImageCacheParams(context, "lrucache");
            params.diskCacheEnabled = false;
            imageCache = new ImageCache(params);
        }
        return imageCache;
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseLock) {
            this.pauseWork = pauseWork;
            // Only unpausing wakes waiting tasks; pausing affects tasks that begin run afterwards,
            // not ones already loading.
            if (!pauseWork) {
                pauseLock.notifyAll();
            }
        }
    }

    /** 为true时未开始的任务直接结束 */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Unpausing wakes tasks blocked in wait, so they see the flag and return instead of
        // staying blocked.
        setPauseWork(false);
    }

    public void setIsPublishProgress(boolean publishProgress) {
        this.publishProgress = publishProgress;
    }

    /** 阅读页的大图是否放进内存缓存 */
    public void setIsCacheableDrawble(boolean cacheable) {
        this.cacheableDrawable = cacheable;
    }

    public void clearMemCache() {
        cache().clearMemCache();
    }

    public void flushLruDiskCache() {
        cache().flush();
    }

    /** 去掉等待中的、其ImageView已回收或已改显示别的图片的任务 */
    public void clearNoReferenceTasks() {
        // A snapshot of the queue is walked so removals don't disturb iteration; tasks already
        // running are left to finish.
        for (Runnable r : executor.getQueue().toArray(new Runnable[0])) {
            if (((Task) r).isStale()) {
                executor.remove(r);
            }
        }
    }

    /**
     * @param fadeIn 从网络或磁盘加载的图片是否渐显
     */
    public void loadBitmap(String url, ImageView imageView, int placeholderRes, boolean fadeIn, FileCache fileCache) {
        // No listener is passed, so results are set straight onto the view.
        loadBitmap(url, imageView, null, placeholderRes, fileCache, fadeIn);
    }

    public void loadBitmap(String url, ImageView imageView, BitmapLoadListener listener, int placeholderRes,
            FileCache fileCache, boolean fadeIn) {
        if (imageView == null) {
            return;
        }
        // An empty url unbinds the view, so a task still running for its old url can't cover the
        // placeholder.
        if (TextUtils.isEmpty(url)) {
            boundUrls.remove(imageView);
            setPlaceholder(imageView, placeholderRes);
            return;
        }
        // Binding comes first so any older task for this view is treated as stale from now on.
        boundUrls.put(imageView, url);
        BitmapDrawable drawable = cache().getBitmapFromMemCache(url);
        if (drawable != null) {
            // A memory hit is shown at once, with no placeholder and no fade.
            deliver(url, drawable, imageView, listener, CODE_OK, true);
            return;
        }
        setPlaceholder(imageView, placeholderRes);
        if (listener != null) {
            listener.loadStart(imageView);
        }
        // chapterId -1 and no rootPath select the cache and network path; immediately is the
        // opposite of fadeIn, and view images are always memory-cached.
        executor.execute(new Task(url, imageView, listener, fileCache, -1, null, true, !fadeIn, true));
    }

    /**
     * 阅读页(列表模式)的图片
     *
     * @param chapterId 已下载章节的id，从imageRootPath下的本地文件读取；-1时用fileCache和网络
     */
    public void loadListModeBitmap(String url, BitmapLoadListener listener, boolean workEnabled, int chapterId,
            String imageRootPath, FileCache fileCache) {
        loadPage(url, listener, chapterId, imageRootPath, fileCache, true);
    }

    /** 画廊模式/预加载：没有监听时只把图片下载到文件缓存 */
    public void loadGalleryModeBitmap(String url, BitmapLoadListener listener, boolean workEnabled,
            String imageRootPath, int chapterId, FileCache fileCache) {
        // Without a listener decode is false, so the task only fills fileCache and then ends.
        loadPage(url, listener, chapterId, imageRootPath, fileCache, listener != null);
    }

    private void loadPage(String url, BitmapLoadListener listener, int chapterId, String rootPath,
            FileCache fileCache, boolean decode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // When page images aren't cacheable the memory cache is neither read here nor written by
        // the task.
        BitmapDrawable drawable = cacheableDrawable ? cache().getBitmapFromMemCache(url) : null;
        // A hit is returned only to a listener; without one a task is still queued.
        if (drawable != null && listener != null) {
            listener.loadComplete(url, drawable, null, CODE_OK, true);
            return;
        }
        executor.execute(new Task(url, null, listener, fileCache, chapterId, rootPath, decode, false, cacheableDrawable));
    }

    /** Some callers pass the view's own id rather than an image: only images are shown. */
    private static void setPlaceholder(ImageView imageView, int res) {
        // 0 means no placeholder; getResourceTypeName reports the kind of resource the id names.
        if (res != 0 && !"id".equals(imageView.getResources().getResourceTypeName(res))) {
            imageView.setImageResource(res);
        }
    }

    private void deliver(String url, BitmapDrawable drawable, ImageView imageView, BitmapLoadListener listener,
            int code, boolean immediately) {
        // Drops results whose view has since been bound to another url or unbound; page loads pass
        // no view and always go through.
        if (imageView != null && !url.equals(boundUrls.get(imageView))) {
            return;
        }
        // A listener takes over display entirely, failures included; without one a failure just
        // leaves the placeholder.
        if (listener != null) {
            listener.loadComplete(url, drawable, imageView, code, immediately);
        } else if (code == CODE_OK) {
            if (immediately) {
                imageView.setImageDrawable(drawable);
            } else {
                AppUtil.fadeInDisplay(FADE_IN_TIME, imageView, drawable);
            }
        }
    }

    private byte[] download(final String url, final BitmapLoadListener listener) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Any status other than 200 counts as a failure and yields null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            int lastPercent = -1;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                // Example: 40000 of 160000 bytes gives 25; the long keeps size times 100 from
                // overflowing int. Without a content length percent stays -1 and nothing is
                // posted.
                final int percent = total > 0 ? (int) (out.size() * 100L / total) : -1;
                if (publishProgress && listener != null && percent > lastPercent) {
                    lastPercent = percent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.loadUpdateProgress(percent, url);
                        }
                    });
                }
            }
            in.close();
            // An empty body is treated like a failure; any exception below also yields null, which
            // the Task turns into code 1.
            return out.size() > 0 ? out.toByteArray() : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 按目标尺寸采样解码，例如 2000x3000 的图显示在 500x800 内时 inSampleSize 为 2 */
    private static Bitmap decode(byte[] data, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass only fills outWidth and outHeight; undecodable data makes the second
        // decode return null, which the Task reports as code 3.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Only powers of two, and both halved sides must still cover the target: a 1000x1000 image
        // for 300x300 gets 2, because 500 covers it and 250 doesn't.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private class Task implements Runnable {
        final String url;
        /**
         * Held weakly so a queued task doesn't keep a discarded view alive.
         */
        final WeakReference<ImageView> viewRef;
        final BitmapLoadListener listener;
        final FileCache fileCache;
        final int chapterId;
        final String rootPath;
        final boolean decode;
        final boolean immediately;
        final boolean memoryCache;

        Task(String url, ImageView imageView, BitmapLoadListener listener, FileCache fileCache, int chapterId,
                String rootPath, boolean decode, boolean immediately, boolean memoryCache) {
            this.url = url;
            this.viewRef = imageView == null ? null : new WeakReference<ImageView>(imageView);
            this.listener = listener;
            this.fileCache = fileCache;
            this.chapterId = chapterId;
            this.rootPath = rootPath;
            this.decode = decode;
            this.immediately = immediately;
            this.memoryCache = memoryCache;
        }

        /**
         * Page tasks have no view and are never stale.
         */
        boolean isStale() {
            if (viewRef == null) {
                return false;
            }
            ImageView view = viewRef.get();
            return view == null || !url.equals(boundUrls.get(view));
        }

        private byte[] load() throws Exception {
            // A downloaded chapter is read only from local storage and never goes to the network.
            if (chapterId != -1 && !TextUtils.isEmpty(rootPath)) {
                return U17Comic.getInstance().getStorageTool().get(chapterId, rootPath, url);
            }
            // A caller's FileCache takes the place of the shared disk cache as the byte source.
            byte[] data = fileCache != null ? (byte[]) fileCache.get(url) : cache().getBytesFromDiskCache(url);
            // exitTasksEarly is checked again so a task that started before the flag was set skips
            // the download.
            if (data == null && !exitTasksEarly) {
                data = download(url, listener);
                if (data != null && fileCache != null) {
                    // The cache is given its own copy of the array.
                    fileCache.put(url, data.clone());
                }
            }
            return data;
        }

        @Override
        public void run() {
            // Waits while paused; an interrupt ends the task without delivering anything.
            synchronized (pauseLock) {
                while (pauseWork && !exitTasksEarly) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
            // With decode off, a file already in fileCache leaves nothing to do.
            if (exitTasksEarly || isStale() || (!decode && fileCache != null && fileCache.isExist(url))) {
                return;
            }
            boolean local = chapterId != -1 && !TextUtils.isEmpty(rootPath);
            byte[] data;
            try {
                data = load();
            } catch (Exception e) {
                data = null;
            }
            if (!decode) {
                return;
            }
            // Empty data counts as missing: code 4 when reading a local chapter, 1 otherwise.
            int code = data == null || data.length == 0 ? (local ? CODE_NO_DATA : CODE_LOAD_FAILED) : CODE_OK;
            BitmapDrawable drawable = null;
            if (code == CODE_OK) {
                ImageView view = viewRef == null ? null : viewRef.get();
                // A view not yet laid out reports a size of 0, so the screen size becomes the
                // decode target; page loads always use the screen size.
                Vector2Int size = view != null && view.getWidth() > 0 && view.getHeight() > 0
                        ? new Vector2Int(view.getWidth(), view.getHeight()) : ContextUtil.getScreenSize(context);
                Bitmap bitmap = decode(data, size.width, size.height);
                if (bitmap == null) {
                    code = CODE_DECODE_FAILED;
                } else {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    if (memoryCache) {
                        // Bytes go to the shared disk cache only when they didn't come from a
                        // caller's FileCache or a local chapter, which already hold them.
                        cache().addBitmapToCache(url, drawable, fileCache == null && !local);
                    }
                }
            }
            final int resultCode = code;
            final BitmapDrawable result = drawable;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ImageView view = viewRef == null ? null : viewRef.get();
                    // A view task whose view was collected delivers nothing; page tasks always
                    // deliver.
                    if (viewRef == null || view != null) {
                        deliver(url, result, view, listener, resultCode, immediately);
                    }
                }
            });
        }
    }
}
