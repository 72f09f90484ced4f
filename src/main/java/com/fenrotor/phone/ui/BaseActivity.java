/*
 * Abstract base for the app's screens. onCreate makes the status bar translucent, restores a saved
 * current user, registers the activity with the application object and inflates the layout from
 * getLayoutId. It then sets up the shared image fetcher and calls the subclass hooks initViews and
 * initData, in that order. The lifecycle methods keep started and resumed flags, switch
 * image-fetch work and analytics agents on and off, and keep the download receiver registered only
 * between onResume and onPause. It also supplies default toolbar settings, download callbacks that
 * show toasts, a toast that drops repeats, and one managed progress dialog.
 */
package com.fenrotor.phone.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brarizo.mobile.BfdAgent;
import com.fenrotor.core.download.ComicLoadService;
import com.fenrotor.core.imageLoader.ImageCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.log.AsyncVisitorStrategy;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.manager.downLoad.DownloadManager;
import com.fenrotor.phone.model.UserNew;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 基类
 *
 */
public abstract class BaseActivity extends AppCompatActivity implements ComicLoadService.ComicLoadListener,ToolbarHelper.ToolbarConfig{
    /**
     * Bundle key under which onSaveInstanceState stores the current user and onCreate reads it
     * back on recreation.
     */
    protected static final String USER_KEY = "user";
    private static final boolean DEBUG = false;
    /**
     * Managed dialog id; onCreateDialog builds the progress dialog only for this id.
     */
    private static final int PROGRESS_DIALOG_ID = 1;
    private static final String LOG_TAG = "BaseActivity";
    private static String CLASS_NAME = BaseActivity.class.getSimpleName();
    public FragmentManager fragmentManager;
    public ImageFetcher imageFetcher;
    public ImageCache.ImageCacheParams imageCacheParams;
    public LocalBroadcastManager localBroadcastManager;
    protected ApiRequests dataManager;
    protected DataBaseUtils dataBaseUtils;
    protected ToolbarHelper toolbarHelper;
    /**
     * Receiver returned by ComicLoadService in onResume, handed back for unregistering in onPause.
     */
    private BroadcastReceiver loaderReceiver;
    /**
     * Text and time in milliseconds of the last shown toast; showToast uses them to drop the same
     * text repeated within 2000 ms.
     */
    private String lastToastMessage = null;
    private long lastToastTime = 0;
    /**
     * Set while the progress dialog is shown; showToast does nothing while it is true.
     */
    private boolean dialogShowing = false;
    private Toast toast = null;
    /**
     * Title and message read by onCreateDialog when it builds the progress dialog.
     */
    private String dialogMessage = null;
    private String dialogTitle = null;
    /**
     * started is true between onStart and onStop, resumed between onResume and onPause.
     */
    private boolean started = false;
    private boolean resumed = false;
    private DialogCancelListener dialogCancelListener = new DialogCancelListener(this);
    /**
     * Read only when the dialog is built, so it must be set before showProgressDialog to take
     * effect.
     */
    private boolean dialogCancelable = false;
    protected AsyncVisitorStrategy appConfig;

    /**
     * The cast throws ClassCastException if the application's strategy is not an
     * AsyncVisitorStrategy.
     */
    public BaseActivity() {
        super();
        appConfig = (AsyncVisitorStrategy) U17Comic.getInstance().getDsStrategy();
    }

    @TargetApi(11)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the window flags are in place before
        // any layout is inflated.
        setStatusBarTranslucent(true);
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // Non-null only on recreation; the user saved under USER_KEY becomes the current user
        // again.
        if (savedInstanceState != null) {
            UserNew u = (UserNew) savedInstanceState.getSerializable(USER_KEY);
            LogUtil.writeLogToFile(CLASS_NAME + " onCreate", "now user is restore when oncreate");
            if (u != null) {
                U17Comic.setCurrentUser(u, false);
            }
        }
        // Paired with removeActivity in onDestroy.
        U17Comic.getInstance().addActivity(this);
        // A layout id of 0 means the subclass sets no content here; getLayoutId is called twice,
        // so it must return the same value each time.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }

        fragmentManager = getSupportFragmentManager();
        // The fetcher and broadcast manager are ready before initViews and initData run, so the
        // subclass hooks can use them.
        initImageCache();
        localBroadcastManager = U17Comic.getInstance().getBroadcastManager();
        initViews();
        initData();
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(getResources().getColor(R.color.nliveo_red_colorPrimary));
    }

    @Override
    public String getToolbarTitle() {
        // Default title is empty; subclasses override the toolbar settings as needed.
        return "";
    }

    @Override
    public int getTitleResId() {
        return R.color.fenrotor_meterial_dark;
    }

    @Override
    public int getNavigationIconRes() {
        return R.mipmap.ic_back;
    }

    /**
     * Created lazily on first call and set up only once; onResume calls it, so the layout must
     * contain the view named by getToolbarId by then.
     */
    protected ToolbarHelper getToolbarHelper() {
        if (toolbarHelper == null) {
            toolbarHelper = new ToolbarHelper(this,this);
            toolbarHelper.setupActionBar();
        }
        return toolbarHelper;
    }

    public Toolbar getToolbar() {
        return getToolbarHelper().getToolbar();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null user is saved; when the key is absent, the restore in onCreate reads
        // null and changes nothing.
        UserNew u = U17Comic.getCurrentUser();
        if (u != null) {
            LogUtil.writeLogToFile(CLASS_NAME + " onSaveInstanceState", "now user is saved");
            outState.putSerializable(USER_KEY, u);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.writeLogToFile(CLASS_NAME + " onRestoreInstanceState", "now user is restore");
    }

    /**
     * On API 19 and above it sets a translucent status bar and lays content out behind hidden
     * navigation with sticky immersive mode; below 19 it does nothing. onCreate and onResume both
     * call it.
     */
    @TargetApi(19)
    protected void setStatusBarTranslucent(boolean makeTranslucent) {
        //覆盖透明状态栏
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    protected void onFragmentReady() {
    }

    /**
     * 初始化图片缓存参数并绑定到ImageFetcher
     */
    protected void initImageCache() {
        // The fetcher is shared app-wide, so each activity re-initialises it with these parameters
        // and its own fragment manager: 15% of memory for the cache, disk cache off, PNG at
        // quality 100.
        imageCacheParams = new ImageCache.ImageCacheParams(this, "lrucache");
        imageCacheParams.setMemeryCacheSizePercent(0.15f);
        //压缩设置
        imageCacheParams.compressFormat = Bitmap.CompressFormat.PNG;
        imageCacheParams.compressQuality = 100;
        imageCacheParams.diskCacheEnabled = false;
        imageCacheParams.memoryCacheEnabled = true;
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        imageFetcher.init(imageCacheParams, getSupportFragmentManager());
        imageFetcher.setIsCacheableDrawble(false);
    }

    /**
     * Subclasses return true to have the fetcher publish progress; onResume reads it.
     */
    protected boolean isProgressPublishEnabled() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onResume() {
        // Fetcher work is switched back on before super.onResume, undoing the early exit set in
        // onPause.
        getToolbarHelper().updateTitle();
        imageFetcher.setIsPublishProgress(isProgressPublishEnabled());
        imageFetcher.setExitTasksEarly(false);
        imageFetcher.setPauseWork(false);
        super.onResume();
        setStatusBarTranslucent(true);
        resumed = true;
        MobclickAgent.onResume(this);
        BfdAgent.setDebugMode(DEBUG);
        BfdAgent.onResume(this);
        loaderReceiver = ComicLoadService.registerLoaderReceiver(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BfdAgent.onPause(this);
        resumed = false;
        MobclickAgent.onPause(this);
        // Asks the fetcher to exit tasks early and flushes its cache while the screen is not in
        // the foreground.
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushLruDiskCache();
        // Balances the registration made in onResume.
        ComicLoadService.unRegisterLoaderReceiver(loaderReceiver);
    }

    public void reload() {

    }

    public boolean isStarted() {
        return started;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        U17Comic.getInstance().removeActivity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation simply finishes this activity.
        finish();
        return true;
    }

    /**
     * 子类实现初始化控件
     */
    protected abstract void initViews();

    /**
     * 子类初始化数据
     */
    protected abstract void initData();

    /**
     * 子类的view
     *
     * @return the layout id
     */
    protected abstract int getLayoutId();

    protected void onAfterCreate() {

    }

    /**
     * Download callbacks do nothing by default; subclasses override the ones they need.
     */
    @Override
    public void onStart(DownLoadTask action) {
    }

    @Override
    public void onProcess(DownLoadTask action) {
    }

    @Override
    public void onPause(DownLoadTask action) {
    }

    @Override
    public void onDownloadChapterError(DownLoadTask action, String message) {
        // The failure toast names the chapter and the error message and is shown only when the
        // download-toast preference is on.
        if (UserPreferences.getInstance().isNeedDownloadToast()) {
            showToast("提示:《" + action.getChapterName() + "》下载失败:" + message);
        }
    }

    @Override
    public void onCompelete(DownLoadTask action) {
        //如果下载完一坨
        DownLoadComicInfo info = DownloadManager.getInstance(this).getComicInfoById(action.getComicId());
        if (info.getLoadingTotoalTask() == 0) {
            showToast("提示:《" + info.getName() + "》已经下载完成");
        }
    }

    @Override
    public void onStartAll() {
    }

    @Override
    public void onPauseAll() {

    }

    @Override
    public void onLoadStateChanged(int action) {
    }

    @Override
    public void onBeanLoadSuccess(DownLoadTask action) {
    }

    /**
     * Example: "A" at t=0 is shown, "A" at t=1500 is dropped, "B" at t=1600 is shown, and "A" at
     * t=1700 is shown because the last text is now "B". The time is updated only when a toast is
     * actually shown.
     */
    public void showToast(String text) {
        if (dialogShowing) {
            return;
        }
        long current = System.currentTimeMillis();
        if (lastToastMessage != null && lastToastMessage.equals(text) && current - lastToastTime < 2000) {
            return;
        }
        lastToastMessage = text;
        lastToastTime = current;
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 此方法的默认实现是无操作
     *
     * @param dialog
     */
    protected void onDialogDismissed(DialogInterface dialog) {
    }

    protected void setDialogCancelable(boolean cancelable) {
        this.dialogCancelable = cancelable;
    }

    public void showProgressDialog(String title, String message) {
        // Skipped while finishing; the text is stored first because onCreateDialog reads these
        // fields when the dialog is built.
        if (!isFinishing()) {
            this.dialogMessage = message;
            this.dialogTitle = title;
            showDialog(PROGRESS_DIALOG_ID);
            dialogShowing = true;
        }
    }

    public void dismissProgressDialog() {
        if (dialogShowing) {
            try {
                // removeDialog discards the managed dialog so the next show rebuilds it with the
                // current title, message and cancelable; exceptions are caught so the flag is
                // still cleared.
                dismissDialog(PROGRESS_DIALOG_ID);
                removeDialog(PROGRESS_DIALOG_ID);
            } catch (Exception e) {
            }
            dialogShowing = false;
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Any id other than PROGRESS_DIALOG_ID returns null.
        Dialog dialog = null;
        switch (id) {
            case PROGRESS_DIALOG_ID:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(dialogCancelable);
                progressDialog.setCanceledOnTouchOutside(dialogCancelable);
                progressDialog.setMessage(dialogMessage);
                progressDialog.setOnCancelListener(dialogCancelListener);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setTitle(dialogTitle);
                dialog = progressDialog;
                break;
        }
        return dialog;
    }

    public void setToolbarClickListener(View.OnClickListener clickListener) {

    }

    public boolean isActivityResumed() {
        return resumed;
    }
}
