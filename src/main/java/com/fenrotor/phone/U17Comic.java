/*
 * Application subclass that sets up app-wide state once per process and then serves it through
 * getters and public static fields. onCreate checks the process name: the main process runs
 * initMainProcess, which stores the instance, opens the database, builds the managers, loads the
 * saved user and records storage paths and screen metrics, while the push process does nothing
 * yet. Visitor strategies, the storage tool, the cache factory and the login requester are created
 * lazily on first request. destroyAll tears shared resources down once, and uncaughtException
 * calls it before handing the crash to the previous default handler and killing the process.
 */
package com.fenrotor.phone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.download.ComicLoadService;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.cedarsoftware.util.io.JsonReader;
import com.cedarsoftware.util.io.JsonWriter;
import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.util.PerformanceRecorder;
import com.fenrotor.core.visit.VisitStrategy;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.log.AsyncVisitorStrategy;
import com.fenrotor.phone.log.FileCacheManager;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.log.PreferenceHelper;
import com.fenrotor.phone.manager.Activitystack;
import com.fenrotor.phone.manager.FavoriteManager;
import com.fenrotor.phone.manager.RecommendPagePraiseManager;
import com.fenrotor.phone.manager.downLoad.ComicInfoManager;
import com.fenrotor.phone.manager.downLoad.DownLoadStrorageTool;
import com.fenrotor.phone.manager.downLoad.DownloadManager;
import com.fenrotor.phone.manager.read.ComicPreLoadManager;
import com.fenrotor.phone.model.UserNew;
import com.fenrotor.phone.push.PushManager;
import com.fenrotor.phone.ui.ApkUpdateManager;
import com.fenrotor.phone.ui.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "YOUR_ACRA_FORM_KEY")
public class U17Comic extends Application implements java.lang.Thread.UncaughtExceptionHandler {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /**
     * debug模式请手动打开
     */
    private static final boolean DEBUG_MODE = false;

    private static DownLoadStrorageTool storageTool;
    private static final String LOG_TAG = "U17Comic";

    public static boolean isEnabled = true;
    public static boolean isLargeMemory = false;

    /**
     * Returns the instance stored by initMainProcess. In any other process, or before onCreate has
     * run, it is null and an error is logged, so callers get null rather than an exception here.
     */
    public static U17Comic getInstance() {
        if (instance == null) {
            LogUtil.error(LOG_TAG, "===============>启动程序出错");
        }

        return instance;
    }

    /**
     * Created on first call and kept in a static field; destroyAll destroys and clears it, so a
     * later call builds a fresh strategy.
     */
    public VisitStrategy getSingleDsStrategy() {
        if (singleDsStrategy == null) {
            singleDsStrategy = new AsyncVisitorStrategy(1, "singleds", 1);
        }
        return singleDsStrategy;
    }

    public VisitStrategy getDsStrategy() {
        if (dsStrategy == null) {
            dsStrategy = new AsyncVisitorStrategy(2, "ds", 5);
        }
        return dsStrategy;
    }

    /**
     * Kept in its own field, so this is a separate strategy object from the one getDsStrategy
     * returns, even though both are built with the same arguments.
     */
    public VisitStrategy getDsStrategyAlt() {
        if (visitStrategy == null) {
            visitStrategy = new AsyncVisitorStrategy(2, "ds", 5);
        }
        return visitStrategy;
    }

    public ComicInfoManager getComicInfoManager() {
        return comicInfoManager;
    }

    private static Integer memoryClass = null;

    /**
     * Asks ActivityManager once and caches the value in memoryClass; it reads appContext, so
     * initMainProcess must have assigned that first.
     */
    public static int getMemoryClass2() {
        if (memoryClass == null) {
            ActivityManager am = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE));
            memoryClass = am.getMemoryClass();
        }
        return memoryClass;
    }

    private boolean ready = true;
    private boolean destroyed = false;
    public boolean loggingEnabled = false;

    private boolean initDone = false;

    /**
     * 处理UI线程中的函数
     */
    public Handler mainHandler = new Handler();

    // 渠道名
    private String channelName = "";

    /**
     * Application.onCreate runs in every process of the app, so the process name decides which
     * setup runs; a process matching neither name gets no setup, and instance stays null there.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        String processName = AppUtil.getCurProcessName(this);
        if (TextUtils.equals(processName, "com.u17.dailycomic")) {
            initMainProcess();
        } else if (TextUtils.equals(processName, "com.u17.dailycomic:push")) {
            initPushProcess();
        }
    }

    /**
     * Order matters: instance is set before initDatabase and initManagers so it is already
     * available to them, and the praise manager created here is later required by destroyAll.
     */
    private void initMainProcess() {
        System.currentTimeMillis();
        instance = this;
        initDatabase();
        initManagers();
        praiseManager = new RecommendPagePraiseManager();

        // 初始化preferenceHelper
        PreferenceHelper.getInstance().init();
        // cache初始化
        cacheFactory = new FileCacheManager();
        savedUserId = "";

        ApplicationInfo ai;
        try {
            // GET_META_DATA is needed for ai.metaData to be filled; if the package lookup fails,
            // channelName keeps its empty default.
            ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
            ai = null;
        }
        // If metaData exists but lacks the key, getString returns null, and the isEmpty check
        // below then leaves channelName null rather than empty.
        if (ai != null && ai.metaData != null) {
            channelName = ai.metaData.getString("UMENG_CHANNEL");
        }

        if (!TextUtils.isEmpty(channelName)) {
            channelName = channelName.trim();
        }

        loadUser();
        // appContext is assigned only here, after loadUser and the managers, so static code that
        // reads it, such as getMemoryClass2, must run after this point.
        appContext = this;

        // 初始化sdcard的信息
        initSdcard2();
        // 记录各cache目录的路径
        initCacheDirs();
        initScreenMetrics();
        // 启动下载管理器
        ComicLoadService.startServiceForInitData(appContext, false);

        PushManager.getInstance(this).setupHandlers();

        System.currentTimeMillis();
    }

    private void initPushProcess() {
    }

    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    /**
     * Only the first call saves the previous default handler and installs this object; later calls
     * change nothing, so the saved handler never ends up pointing back at this one.
     */
    public void installCrashHandler(boolean enable) {

        if (defaultExceptionHandler == null) {
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {

        try {
            getInstance().destroyAll(this);
        } catch (Exception e) {

        } finally {
            PerformanceRecorder.instance().output();
            if (defaultExceptionHandler != null) {
                defaultExceptionHandler.uncaughtException(thread, throwable);
            }
            // Killing the process makes it exit even when the previous handler returns normally.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * Fetches each manager singleton and keeps a reference in a field; preLoadManager gets
     * initManager(this) before use, and the local broadcast manager and image fetcher are bound to
     * the application context.
     */
    public void initManagers() {
        favoriteManager = FavoriteManager.getInstance();

        preLoadManager = ComicPreLoadManager.getInstance();
        preLoadManager.initManager(this);
        downloadManager = DownloadManager.getInstance(this);

        comicInfoManager = ComicInfoManager.getInstance();

        broadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());

        activityStack = Activitystack.getInstance();
        imageFetcher = ImageFetcher.getInstance(getApplicationContext());

    }

    private void initCacheDirs() {
        // Filled only while the static list is empty, so calling this again adds no duplicates;
        // each entry is one of ten subfolders under the same cache root on the SD path.
        if (DataTypeUtils.isEmpty(cachePaths)) {
            cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/cache/app");
            cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/cache/cover");
            cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/cache/comment");
            cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/cache/classify");
            cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/cache/comicinfo");
            cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/cache/chapterdetail");
            cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/cache/tag");
            cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/cache/image");
            cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/cache/chapterstate");
            cachePaths.add(ContextUtil.getSDPath() + "/u17dailycomic/cache/comicdetail");

        }
    }

    public ComicPreLoadManager getPreLoadManager() {
        return preLoadManager;
    }

    public LocalBroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    /**
     * Created on first call and kept in a static field, so every later call returns the same tool.
     */
    public DownLoadStrorageTool getStorageTool() {
        if (storageTool == null)
            storageTool = new DownLoadStrorageTool(this, 2);

        return storageTool;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Builds the cache factory if it is still null, so this works even where initMainProcess has
     * not run, for example in the push process.
     */
    public FileCache getFileCache(String cacheName) {
        if (cacheFactory == null)
            cacheFactory = new FileCacheManager();

        return cacheFactory.getCache(cacheName, this);
    }

    private FileCacheManager cacheFactory;
    private DownloadManager downloadManager;
    private ComicPreLoadManager preLoadManager;
    private ComicInfoManager comicInfoManager;
    private LocalBroadcastManager broadcastManager;
    private NotificationManager notificationManager;
    public RecommendPagePraiseManager praiseManager;

    /**
     * StrictMode.noteSlowCall exists only from API 11, hence the version check; it tags this call
     * as slow for StrictMode's slow-call detection before the database helper is obtained.
     */
    public void initDatabase() {
        if (Build.VERSION.SDK_INT >= 11) {
            StrictMode.noteSlowCall("initCoreORM");
        }
        database = DataBaseUtils.getInstance(getApplicationContext());
    }

    public static final int maxRetry = 3;
    private static ApiRequests loginManager;

    public ApiRequests getLoginManager() {
        if (loginManager == null) {
            loginManager = new ApiRequests();
        }
        return loginManager;
    }

    public DataBaseUtils getDataBase() {

        return database;
    }

    public String getExternalRootPath() {
        return externalRootPath;
    }

    public static Context appContext;

    public static ArrayList<String> cachePaths = new ArrayList<String>();

    // 内置sd卡的根目录
    public String getInternalRootPath2() {
        LogUtil.writeLogToFile("U17Comic  getInternalRootPath()", "内置sd卡路径:" + internalRootPath);
        return internalRootPath;
    }

    // 初始化内置sdcard的目录地址
    private void initSdcard2() {
        // internalRootPath keeps its empty default when no SD card is found; the log line records
        // both roots either way.
        if (ContextUtil.isSdcardExsits(0, this)) {
            internalRootPath = ContextUtil.getSDPath();
        }
        LogUtil.writeLogToFile("U17Comic initSdcard()", "internal sdcard:" + internalRootPath + " out:"
                + externalRootPath);
    }

    /**
     * Stores the shorter side as screenWidth and the longer as screenHeight, whatever the current
     * orientation, then scales both against a 480 by 800 baseline.
     */
    public void initScreenMetrics() {
        screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;

        if (screenWidth > screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }

        densityFactor = getApplicationContext().getResources().getDisplayMetrics().density;
        densityDpi = getApplicationContext().getResources().getDisplayMetrics().densityDpi;
        // Example: a 1280 by 720 landscape screen is swapped to 720 by 1280, giving scaleWidth 1.5
        // and scaleHeight 1.6.
        scaleWidth = screenWidth / 480f;
        scaleHeight = screenHeight / 800f;
    }

    // 判断上次更新时间是否过期
    public boolean isExpired(String preferenceKey, long expiredTime) {
        long currentTime = System.currentTimeMillis();
        long latestTime = UserPreferences.getInstance().getCacheLatestTime(preferenceKey);

        // A stored time of 0 means the time was never recorded and counts as expired. Example:
        // with expiredTime 3600000 and a stored time 4000000 ms in the past, 4000000 > 3600000, so
        // it returns true.
        return  latestTime == 0 || (currentTime - latestTime) > expiredTime;
    }

    /**
     * Refreshes the login first, then runs the update check only when the saved check time is
     * older than UPDATE_CHECK_INTERVAL.
     */
    public void refreshData() {
        refreshUserInfo();
        if (isExpired(UserPreferences.KEY_UPDATE_CHECK_TIME, UserPreferences.UPDATE_CHECK_INTERVAL)) {
            checkUpdate();
        }
    }

    /**
     * Does nothing unless a login key is saved, a current user is loaded and the network is up.
     * Otherwise it requests an automatic login with the user's login way and refresh token, and
     * LoginVisitorListener receives the result.
     */
    private void refreshUserInfo() {
        if (!TextUtils.isEmpty(UserPreferences.getInstance().getLoginKey())
                && U17Comic.getCurrentUser() != null) {
            if (ContextUtil.isNetWorking(U17Comic.getInstance())) {
                LoginVisitorListener loginVisitorListener = new LoginVisitorListener(this);
                ApiRequests.requestAutoLogin(appContext, loginVisitorListener,
                        U17Comic.getCurrentUser().getLoginWay(),
                        U17Comic.getCurrentUser().getRefreshToken());
            }

        }
    }

    /**
     * 验证升级
     */
    private void checkUpdate() {
        ApkUpdateManager updateManager = new ApkUpdateManager();
        updateManager.checkUpdate(false, true);
        // The check time is saved right after the check is started, whatever it finds, so
        // isExpired stays false until the interval has passed again.
        long latestTime = System.currentTimeMillis();
        UserPreferences.getInstance().setCacheLatestTime(UserPreferences.KEY_UPDATE_CHECK_TIME,
                latestTime);
    }

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    // 一页默认加载的数量，用在列表中
    public static int defaultPageSize = 25;

    // 内置sdcard的路径
    private static String internalRootPath = "";
    // 外置sdcard路径
    private static String externalRootPath = "";

    public static float densityFactor;

    public static int densityDpi;
    public static float scaleWidth;
    public static float scaleHeight;

    public static float density;
    public static Set<Integer> idSet = new HashSet<Integer>();
    // 当前ActivityStack,用于管理Activity,在某些特殊场合下需要全部finish掉
    private Activitystack activityStack;
    // 获取到ImageFetcher,进行图片加载
    private ImageFetcher imageFetcher;
    // 收藏夹对象
    private static FavoriteManager favoriteManager;

    public ImageFetcher getImageFetcher() {
        return imageFetcher;
    }

    public FavoriteManager getFavoriteManager() {
        return favoriteManager;
    }

    /**
     * The cast requires the top of the activity stack to be a BaseActivity; any other Activity
     * type there throws ClassCastException.
     */
    public BaseActivity getCurrentActivity() {
        BaseActivity currentActivity = (BaseActivity) activityStack.currentActivity();
        return currentActivity;
    }

    public void addActivity(Activity activity) {
        activityStack.pushActivity(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.removeActivity(activity);
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Needs initMainProcess to have run, since activityStack and praiseManager are used here
     * without null checks. Only the single and ds strategies are destroyed; each is set to null so
     * that its getter would build a new one.
     */
    public void destroyAll(Context context) {

        if (destroyed) {
            return;
        }
        // The flag is set before any teardown, so a nested or repeated call, such as one from
        // uncaughtException after an earlier destroyAll, returns immediately.
        destroyed = true;
        activityStack.removeAllActivity();
        if (singleDsStrategy != null) {
            singleDsStrategy.destroy();
            singleDsStrategy = null;
        }

        praiseManager.onDestroy();

        if (dsStrategy != null) {
            dsStrategy.destroy();
            dsStrategy = null;
        }

        if (imageFetcher != null) {
            imageFetcher.clearMemCache();
        }
    }

    private static String	savedUserId	= null;

    /**
     * Serialises currentUser with JsonWriter into the data_config preferences under the key user,
     * which loadUser reads back.
     */
    public void saveUser() {
        String userJson = "";

        if (currentUser != null) {
            try {
                userJson = JsonWriter.objectToJson(currentUser);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // With no current user, or a failed serialisation, the JSON stays empty and nothing is
        // written, so any previously stored user remains.
        if (!TextUtils.isEmpty(userJson)) {
            SharedPreferences sharedPreferences = getSharedPreferences("data_config", 0);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("user", userJson);
            edit.commit();
        }
    }

    static UserNew currentUser = null;

    public static UserNew getCurrentUser() {
        if (currentUser == null) {

        }
        return currentUser;
    }

    /**
     * clearCache also resets ComicPreLoadManager and clears its current comic detail; loadUser
     * passes false, so startup leaves them as they are.
     */
    public static void setCurrentUser(UserNew user, boolean clearCache) {
        U17Comic.currentUser = user;

        if (clearCache) {
            ComicPreLoadManager.getInstance().reset();
            ComicPreLoadManager.getInstance().setCurrentComicDetail(null);
        }
    }

    /**
     * Restores the stored user only when the saved current user id is non-empty and equals the
     * stored user's id; otherwise currentUser stays unset.
     */
    public void loadUser() {
        String currentUserId = UserPreferences.getInstance().getCurrentUserId();

        if (!TextUtils.isEmpty(currentUserId)) {
            try {
                SharedPreferences sharedPreferences = getSharedPreferences("data_config", 0);
                String userJson = sharedPreferences.getString("user", "");
                if (!TextUtils.isEmpty(userJson)) {
                    UserNew user = (UserNew) JsonReader.jsonToJava(userJson);
                    if (!TextUtils.isEmpty(currentUserId) && user != null) {
                        // A null id is compared as 0. Example: a saved id of "42" with a stored
                        // user whose id is 42 is adopted; a stored user with id 7 is ignored.
                        int userId = user.getUserId() == null ? 0 : user.getUserId();
                        // parseInt throws on a non-numeric id; the catch below then leaves
                        // currentUser unset.
                        if (Integer.parseInt(currentUserId) == userId) {
                            U17Comic.setCurrentUser(user, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public HashSet tagSet = new HashSet<Integer>();

    public interface ResultCallback {
        public void onResult(int resultCode, String resultContent);
    }

    private DataBaseUtils database;

    /**
     * Static and shared by every caller in the process; their getters create them lazily.
     */
    private static VisitStrategy singleDsStrategy = null, dsStrategy = null, visitStrategy = null;

    static U17Comic instance = null;
}
