/*
 * Reader screen for one comic. initViews reads the comic, chapter and image index from the intent
 * and wires ReadMainView with its listeners. initData and loadComic then ask the shared preload
 * manager for the comic detail, the chapter details and the praise list, and showChapterContent
 * binds the chapters once they are all in. Every menu and control action goes through
 * ReadClickListener.onViewClick, which dispatchMessage also calls for click codes posted to
 * readerHandler. dataLoaded gates chapter navigation, volume-key paging, the tucao fragment and
 * saving history on pause. chapterId and currentChapterId always change together. Lifecycle calls
 * are forwarded to readView, and both handlers are cleared in onDestroy.
 */
package com.fenrotor.phone.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.db.entity.FavoriteHistoryItem;
import com.fenrotor.phone.log.PreferenceHelper;
import com.fenrotor.phone.manager.FavoriteHistoryItemVisitor;
import com.fenrotor.phone.manager.read.ComicPreLoadManager;
import com.fenrotor.phone.manager.read.GetChapterDetailVisitor;
import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.model.PraiseItem;
import com.fenrotor.phone.model.WrappedChapterDetail;
import com.fenrotor.phone.ui.adapter.ChapterListAdapter;
import com.fenrotor.phone.ui.fragment.TucaoGalleryFragment;
import com.fenrotor.phone.ui.fragment.TucaoShowFragment;
import com.fenrotor.phone.ui.widget.ConfirmDialog;
import com.fenrotor.phone.ui.widget.ReadHelperView;
import com.fenrotor.phone.ui.widget.TucaoSharePopup;
import com.fenrotor.phone.ui.widget.comment.LoadingView;
import com.fenrotor.phone.ui.widget.comment.ReadMainView;
import com.fenrotor.phone.ui.widget.comment.ReadOverCommentView;
import com.fenrotor.phone.ui.widget.read.ComicReadContainerView;
import com.fenrotor.phone.ui.widget.read.ImageZoomController;
import com.fenrotor.phone.ui.widget.read.ListImageView;
import com.fenrotor.phone.ui.widget.read.SlidingImageView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.u17.dailycomic.R;

import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * The reader: opened with "comic_id", "chapter_id" and optionally "imageIndex".
 */
public class ComicReadActivity extends BaseActivity implements ComicPreLoadManager.ComicDetailLoadListener,
        ComicPreLoadManager.ChapterDetailLoadListener {
    static final String TAG = ComicReadActivity.class.getSimpleName();
    public static final String TUCAO_GALLERY_FRAGMENT = TucaoGalleryFragment.class.getName();

    /**
     * chapterId and currentChapterId are assigned together in initViews and onChapterChanged, so
     * they hold the same value.
     */
    public int comicId, chapterId, currentChapterId, curImageIndex, selectedTucaoIndex;
    ComicDetail comicDetail;
    List<WrappedChapterDetail> chapters;
    public WrappedChapterDetail currentChapterDetail;
    public Image currentImage;
    /**
     * dataLoaded becomes true in showChapterContent. praiseBusy becomes true when a praise request
     * is sent and blocks further ones while it is set. detailReloaded makes the expired-cache
     * reload happen at most once.
     */
    boolean dataLoaded, isLoadingChapter, isMenuHidden, isKeyNavEnabled, menuLocked, catalogShown, praiseBusy, detailReloaded;
    public boolean isScrollIdle = true;
    ComicPreLoadManager preLoadManager;
    public String localSavePath;
    /**
     * Used as a set: every id added through addPendingPraise maps to 1.
     */
    HashMap<Integer, Integer> pendingPraiseIds = new HashMap<Integer, Integer>();
    public SparseArrayCompat<TreeSet<ImageTucaoItem>> tucaoMap;

    ReadMainView readView;
    ListImageView readContentAdapter;
    LoadingView loadingView;
    ReadHelperView readHelperView;
    View topToolbar, bottomToolbar, catalogView, catalogBg, cropLayout, cropActionBar, cropConfirmBar;
    ImageView catalogIcon, screenshotView;
    Bitmap screenBitmap;
    TextView titleView, praiseNum, commentNum;
    ChapterListAdapter catalogAdapter;
    TucaoShowFragment tucaoShowFragment;
    Dialog remindDialog;
    /**
     * readerHandler carries the reader's posted runnables and click messages. Both handlers drop
     * their pending work in onDestroy.
     */
    Handler readerHandler = new ReaderHandler(this), guideHandler = new ReadStateHandler(this);
    public ReadClickListener menuClickListener = new ReadClickListener();
    NetworkChangeReceiver networkReceiver = new NetworkChangeReceiver(this);

    /** Every menu, control and page-button action of the reader, keyed by the view id. */
    public class ReadClickListener implements View.OnClickListener {
        /**
         * The outer activity, passed to listeners and requests created inside the click handler.
         */
        final ComicReadActivity activity = ComicReadActivity.this;

        @Override
        public void onClick(View v) {
            onViewClick(v.getId());
        }

        /**
         * Single path for real view clicks and for the click codes translated in dispatchMessage,
         * so both behave the same.
         */
        public void onViewClick(int id) {
            switch (id) {
                case R.id.id_back_bt:
                case R.id.reader_back:
                    finish();
                    break;
                // Retry shows the spinner and then restarts the whole load, which resets the
                // preload manager.
                case R.id.ivLoadFailed:
                    loadingView.showLoading();
                    loadComic();
                    break;
                case R.id.action_comment:
                    Intent intent = new Intent(activity, CommentActivity.class);
                    intent.putExtra("extra_comicid", comicId);
                    intent.putExtra("extra_chapterid", chapterId);
                    // Request code 10000 makes onActivityResult refresh the praise and comment
                    // badges once the comment screen returns.
                    startActivityForResult(intent, 10000);
                    break;
                case R.id.action_praise:
                    if (!praiseBusy && currentChapterDetail != null) {
                        // praiseBusy blocks a second submit while one is pending. The fourth
                        // argument is 0 when the chapter is already praised, which withdraws the
                        // praise, and 1 otherwise.
                        praiseBusy = true;
                        ApiRequests.requestComicLike(new PraiseSubmitListener(activity), activity, comicId, chapterId,
                                currentChapterDetail.isPraise() ? 0 : 1, 1);
                    }
                    break;
                case R.id.action_save:
                    hideMenuAnimation();
                    // The menu hides first, and the chapter runnable runs 400 ms later, after the
                    // 300 ms hide animation has finished.
                    readerHandler.postDelayed(new ChapterLoadRunnable(this), 400);
                    break;
                case R.id.reader_share:
                    readerHandler.post(new ShareClickRunnable(this));
                    break;
                case R.id.ib_control_next:
                    // The last-chapter check comes first. Before data is loaded, neither branch
                    // runs and the click does nothing.
                    if (dataLoaded && readView.isLastChapter()) {
                        showToast("已经是最后一话了");
                    } else if (dataLoaded) {
                        readView.showNextChapter(chapters);
                    }
                    break;
                case R.id.ib_control_previous:
                    // showPreviousChapter returns false when there is no previous chapter, and
                    // that is what triggers the toast.
                    if (dataLoaded && !readView.showPreviousChapter(chapters)) {
                        showToast("已经是第一话了");
                    }
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comic_read;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // a push message's extras arrive as Strings, the app's own intents put ints
        String pushedComic = intent.getStringExtra("comic_id"), pushedChapter = intent.getStringExtra("chapter_id");
        comicId = pushedComic != null ? Integer.parseInt(pushedComic) : intent.getIntExtra("comic_id", -1);
        // Both chapter fields start from the same value, -1 when absent.
        chapterId = currentChapterId = pushedChapter != null ? Integer.parseInt(pushedChapter) : intent.getIntExtra("chapter_id", -1);
        // The start image is read only as an int extra and defaults to 0.
        curImageIndex = intent.getIntExtra("imageIndex", 0);
        ViewGroup root = (ViewGroup) findViewById(R.id.id_root);
        topToolbar = findViewById(R.id.reader_top_bar);
        bottomToolbar = findViewById(R.id.reader_bottom_bar);
        titleView = (TextView) findViewById(R.id.reader_title);
        praiseNum = (TextView) findViewById(R.id.reader_praise_num);
        commentNum = (TextView) findViewById(R.id.reader_comment_num);
        catalogView = findViewById(R.id.reader_catalog_list);
        catalogBg = findViewById(R.id.reader_catalog_bg);
        catalogIcon = (ImageView) findViewById(R.id.reader_catalog_icon);
        cropLayout = findViewById(R.id.reader_crop_layout);
        cropActionBar = findViewById(R.id.reader_crop_action_bar);
        cropConfirmBar = findViewById(R.id.reader_crop_confirm_bar);
        screenshotView = (ImageView) findViewById(R.id.reader_screenshot);
        ComicReadContainerView container = (ComicReadContainerView) findViewById(R.id.reader_container);
        ImageZoomController zoomController = new ImageZoomController(this);
        // The read view is built with the start image index, the zoom controller and
        // readerHandler, which it uses to send messages back here.
        readView = new ReadMainView(this, container, curImageIndex, zoomController, readerHandler);
        container.addView(new ReadOverCommentView(this));
        container.setReadContentView(readView);
        container.setPageTouchListener(zoomController);
        container.setViewListener(new ComicReadContainerListener(this));
        ReadGestureListener gestureListener = new ReadGestureListener(this);
        container.setOnCenterTouchListener(gestureListener);
        readView.setOnCenterTouchListener(gestureListener);
        readView.setGestureDetectorListener(new ReadScrollGestureListener(this));
        readView.setOnComicDisplayListener(new ImageDisplayListener(this));
        readView.setOnViewPortListener(new PortPageListener(this));
        readView.setReadingImageScrollListener(new ReadImagePositionListener(this));
        readView.setImageVistStrategy(imageFetcher);
        // The list view inside the sliding container; onKeyDown pages through it with the volume
        // keys.
        readContentAdapter = ((SlidingImageView) readView.findViewById(R.id.id_read_main_container_list)).getListImageView();
        // Created here before any lifecycle call is forwarded to it from onStart onward.
        readView.onCreate(null);
        loadingView = new LoadingView(this, root);
        loadingView.setOnMenuClickListener(menuClickListener);
        loadingView.onStart();
        readHelperView = new ReadHelperView(this, root);
        readHelperView.setOnClickListener(new ControlVisibilityListener(this));
        RecyclerView catalogList = (RecyclerView) catalogView;
        catalogList.setLayoutManager(new LinearLayoutManager(this));
        TextView catalogHeader = new TextView(this);
        catalogHeader.setText("目录");
        catalogHeader.setPadding(24, 24, 24, 24);
        catalogAdapter = new ChapterListAdapter(catalogHeader);
        catalogAdapter.setChapterClickListener(new ChapterSelectListener(this));
        catalogList.setAdapter(catalogAdapter);
        catalogIcon.setOnClickListener(new BottomToggleListener(this));
        catalogBg.setOnClickListener(new ControlClickListener(this));
        findViewById(R.id.ib_control_previous).setOnClickListener(new PreviousClickListener(this));
        findViewById(R.id.ib_control_next).setOnClickListener(new NextClickListener(this));
        findViewById(R.id.action_praise).setOnClickListener(new PraiseClickListener(this));
        findViewById(R.id.action_comment).setOnClickListener(new CommentClickListener(this));
        findViewById(R.id.action_save).setOnClickListener(new SaveClickListener(this));
        // Back and share bypass the wrapper listeners and go straight to menuClickListener.
        findViewById(R.id.reader_back).setOnClickListener(menuClickListener);
        findViewById(R.id.reader_share).setOnClickListener(menuClickListener);
        CropClickListener cropListener = new CropClickListener(this);
        for (int id : new int[]{R.id.id_crop_pic_save, R.id.id_crop_pic_share, R.id.id_crop_pic_confirm, R.id.id_crop_pic_cancel}) {
            findViewById(id).setOnClickListener(cropListener);
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this));
    }

    @Override
    protected void initData() {
        preLoadManager = U17Comic.getInstance().getPreLoadManager();
        // Registered before the id check below, so the unregister in onDestroy always matches a
        // registration, even when initData returns early.
        localBroadcastManager.registerReceiver(networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        // A missing or invalid comic id (the -1 default included) shows a toast and finishes after
        // 1000 ms, so the toast can be seen before the screen closes.
        if (comicId <= 0) {
            showToast("漫画数据有误");
            readerHandler.postDelayed(new FinishActivityRunnable(this), 1000);
            return;
        }
        // The flag is written before the guide is shown, so the guide appears at most once per
        // install.
        if (!PreferenceHelper.getInstance().getBoolean("read_guide_shown", false)) {
            PreferenceHelper.getInstance().putBoolean("read_guide_shown", true);
            readHelperView.show();
        }
        loadComic();
    }

    /**
     * The listeners are registered again after each reset, so a retry from the load-failed view
     * gets the same callbacks as the first load.
     */
    void loadComic() {
        preLoadManager.reset();
        preLoadManager.setComicLoadListener(this);
        preLoadManager.setChapterDetailLoadListener(this);
        preLoadManager.loadCurrentComicDetailFromCache(comicId);
    }

    @Override
    public void onComicDetailLoadStart() {
    }

    @Override
    public void onComicDetailLoadError(int errCode, String errorMsg) {
        loadingView.showLoadFailed(errorMsg);
    }

    @Override
    public void onComicDetailLoadComplete(Object data, ComicDetail detail, boolean isTemLoaded, String filePath) {
        comicDetail = detail;
        localSavePath = filePath;
        preLoadManager.setCurrentComicDetail(detail);
        // The detail is handed to the manager and then read back. A null back from the manager is
        // shown as "no readable chapters" and stops the load.
        if (preLoadManager.getCurrentComicDetail() == null) {
            loadingView.showLoadFailed("本漫画暂无可读章节");
            return;
        }
        catalogAdapter.setChapters(detail.getChapterList());
        // When startPreLoad already returns a non-empty list, it goes through the same completion
        // callback that an asynchronous load would use.
        List<WrappedChapterDetail> list = preLoadManager.startPreLoad(chapterId, false);
        if (list != null && !list.isEmpty()) {
            onWrappedChapterDetailLoadComplete(list);
        }
    }

    @Override
    public void onWrappedChapterDetailLoadComplete(List<WrappedChapterDetail> details) {
        // Keeps the manager's full list of chapter details rather than the list passed in. The
        // praise listener is then started for the comic.
        chapters = preLoadManager.mAllWrappedChapterDetails;
        ApiRequests.requestComicLikeList(new ReadPraiseListener(this, comicId), this, comicId);
    }

    @Override
    public void onWrappedChapterDetailLoadError(int code, String msg) {
        // A chapter count that no longer matches the detail drops its cache: reload the detail once.
        if (code == GetChapterDetailVisitor.CHAPTEDETIAL_VISITOR_ERROR_CACHE_EXPIRED && !detailReloaded) {
            detailReloaded = true;
            preLoadManager.loadCurrentComicDetailFromNet(comicId, true);
        } else {
            loadingView.showLoadFailed(msg);
        }
    }

    /** Shows the chapter once the chapter list and the praise data are in. */
    void showChapterContent() {
        // Returns quietly when chapters is not set yet or the chapter id has no valid index, for
        // example -1 for an id not in the list.
        int index = preLoadManager.getCurrentComicChapterIndex(chapterId);
        if (chapters == null || index < 0 || index >= chapters.size()) {
            return;
        }
        currentChapterDetail = chapters.get(index);
        // The last argument is the pages' root dir (PageAdapter.loadPages reads downloaded chapters there).
        readView.loadChapters(chapters, index, comicDetail, curImageIndex, false, false, localSavePath);
        // Example: with 3 chapters, this pushes the cached praise data and praised flag for
        // indexes 0, 1 and 2.
        for (int i = 0; i < chapters.size(); i++) {
            // each chapter's end shows its praise and share counts
            readView.updatePraise(i, preLoadManager.getPraiseData(chapters.get(i).getChapterId(), comicId), chapters.get(i).isPraise());
        }
        // Set only after binding, so key paging and navigation cannot act on an empty view.
        dataLoaded = true;
        isKeyNavEnabled = true;
        // Must come after dataLoaded = true, because ensureTucaoFragment does nothing until then.
        ensureTucaoFragment();
        refreshChapterMenu(chapterId);
        onChapterChanged(chapterId);
    }

    public void onChapterChanged(int id) {
        // If the cache has no detail for the new id, the previous currentChapterDetail stays in
        // place.
        chapterId = currentChapterId = id;
        WrappedChapterDetail detail = preLoadManager.getChapterDetailFromCache(comicId, id);
        if (detail != null) {
            currentChapterDetail = detail;
        }
        updateChapterTitle();
        updatePraiseSelected();
        refreshToolbarBadges();
        // History is saved on every chapter change, as well as on pause.
        saveHistory();
        if (tucaoShowFragment != null) {
            tucaoShowFragment.loadChapterTucaos(id);
        }
    }

    public void refreshChapterMenu(int id) {
        int index = preLoadManager.getCurrentComicChapterIndex(id);
        // Previous is enabled only for index > 0. Next is enabled while index < size - 1, so with
        // 5 chapters next is off at index 4. An index of -1 turns previous off and leaves next on
        // when chapters is set.
        findViewById(R.id.ib_control_previous).setEnabled(index > 0);
        findViewById(R.id.ib_control_next).setEnabled(chapters != null && index < chapters.size() - 1);
    }

    public void refreshPraiseState(int id) {
        WrappedChapterDetail detail = preLoadManager.getChapterDetailFromCache(comicId, id);
        findViewById(R.id.action_praise).setSelected(detail != null && detail.isPraise());
    }

    void updatePraiseSelected() {
        refreshPraiseState(chapterId);
    }

    void updateChapterTitle() {
        Chapter chapter = preLoadManager.getCurrentChapter(chapterId);
        // Falls back to the comic name when the chapter is unknown; comicDetail must already be
        // set here.
        titleView.setText(chapter == null ? comicDetail.getName() : chapter.getChapterName());
    }

    void refreshToolbarBadges() {
        PraiseItem item = preLoadManager.getPraiseData(chapterId, comicId);
        // A missing item shows 0, and a negative total is clamped to 0.
        praiseNum.setText(String.valueOf(item == null ? 0 : Math.max(0, item.getTotalPraise())));
        commentNum.setText(String.valueOf(item == null ? 0 : Math.max(0, item.getTotalComment())));
    }

    /** type 0: the result of a praise toggle, 1: the counts after a share. */
    public void updatePraise(PraiseItem item, int type) {
        if (item == null) {
            return;
        }
        preLoadManager.updatePraiseData(item, comicId);
        WrappedChapterDetail detail = preLoadManager.getChapterDetailFromCache(comicId, item.getChapterId());
        boolean praised = detail != null && detail.isPraise();
        if (type == 0) {
            praised = !praised;
            preLoadManager.refreshWrappedChapterDetailPraiseState(item.getChapterId(), praised);
        }
        // The chapter's index in the current comic selects which chapter end gets the new counts.
        readView.updatePraise(preLoadManager.getCurrentComicChapterIndex(item.getChapterId()), item, praised);
        refreshToolbarBadges();
        updatePraiseSelected();
    }

    void addPendingPraise(int id) {
        pendingPraiseIds.put(id, 1);
    }

    void saveHistory() {
        // Skips saving until the detail is loaded and a positive chapter id is set.
        if (comicDetail == null || chapterId <= 0) {
            return;
        }
        Chapter chapter = preLoadManager.getCurrentChapter(chapterId);
        FavoriteHistoryItem item = new FavoriteHistoryItem();
        item.setId(comicId);
        item.setChapterId(chapterId);
        // An unknown chapter is stored with an empty name rather than null.
        item.setChapterName(chapter == null ? "" : chapter.getChapterName());
        item.setComicName(comicDetail.getName());
        item.setCover(comicDetail.getCover());
        // Saves the current image index as the position and the wall-clock time in milliseconds as
        // the read time.
        item.setImagePosition(curImageIndex);
        item.setReadTime(System.currentTimeMillis());
        item.setLastUpdateName(comicDetail.getLatestUpdateChapterName());
        FavoriteHistoryItemVisitor visitor = new FavoriteHistoryItemVisitor(this, FavoriteHistoryItemVisitor.TYPE_ADD_OR_UPDATE_ITEM, item);
        visitor.setVisitorListener(new HistoryChangeListener(this));
        appConfig.startVisitor(visitor);
    }

    public void check3GRemind() {
        // All conditions must hold: the user has not allowed mobile-network reading, a network is
        // up, its simple type name is not "WIFI", and the current chapter is loaded but not
        // downloaded.
        if (!UserPreferences.getInstance().is3gRead() && ContextUtil.isNetWorking(this)
                && !"WIFI".equals(ContextUtil.getNetWorkTypeSimpleName(this))
                && currentChapterDetail != null && !currentChapterDetail.isDownLoaded()) {
            // The dialog is built once and reused on later checks.
            if (remindDialog == null) {
                ConfirmDialog dialog = new ConfirmDialog(this, null, "当前为移动网络，继续阅读会消耗流量，是否继续?", "继续阅读", "退出阅读");
                dialog.setPositiveButton("继续阅读", new ExitConfirmListener(this));
                remindDialog = dialog;
            }
            // Shown through runOnUiThread, so this check may run off the main thread.
            runOnUiThread(new ShowDialogRunnable(this));
        }
    }

    void shareChapter() {
        if (comicDetail == null || chapterId <= 0) {
            return;
        }
        Chapter chapter = preLoadManager.getCurrentChapter(chapterId);
        String chapterName = chapter == null ? "" : chapter.getChapterName();
        TucaoSharePopup popup = new TucaoSharePopup(this, TucaoSharePopup.MODE_COMIC_DETAIL);
        popup.setShareTitle(chapterName + "(" + comicDetail.getName() + ")");
        popup.setShareContent("骚年，我们都在看的漫画" + comicDetail.getName() + "你还在等什么呢？");
        popup.setWeiboSuffix("http://a.app.qq.com/o/simple.jsp?pkgname=com.u17.dailycomic");
        popup.setComicInfo(comicId, chapterId);
        // Uses the chapter cover when the chapter is known, otherwise the comic cover.
        String cover = chapter == null ? comicDetail.getCover() : chapter.getChapterCover();
        // The bitmap is loaded into a throwaway ImageView; ShareImageLoadListener receives the
        // result and passes it to the popup.
        imageFetcher.loadBitmap(cover, new ImageView(this), new ShareImageLoadListener(this, cover, popup),
                R.mipmap.bg_comic_detail_item_default_image, U17Comic.getInstance().getFileCache("/u17dailycomic/cache/image"), false);
        // The popup appears at once, before the cover has finished loading.
        popup.showAtLocation((View) findViewById(R.id.id_root), Gravity.BOTTOM, 0, 0);
    }

    void cropScreenshot() {
        if (tucaoShowFragment != null) {
            // The tucao layer is hidden and the bars are switched before the capture is posted, so
            // the capture runs after these changes.
            tucaoShowFragment.setVisibility(false);
        }
        cropConfirmBar.setVisibility(View.VISIBLE);
        cropActionBar.setVisibility(View.GONE);
        readerHandler.post(new ScreenshotCapturer(this));
    }

    Bitmap captureScreenshot() {
        return screenBitmap;
    }

    public Bitmap getClipBitmap(RectF rect) {
        return readView.getPageBitmap(rect);
    }

    public ImageHelper getCurrentImageHelper() {
        return readView.getReadingHelper();
    }

    public float getToolbarTranslationY() {
        // Returns the top toolbar's alpha while it is visible, and 0 otherwise.
        return topToolbar.getVisibility() == View.VISIBLE ? ViewHelper.getAlpha(topToolbar) : 0f;
    }

    void ensureTucaoFragment() {
        // Created once, and only after data is loaded. commitNow adds it synchronously, and state
        // loss is allowed.
        if (tucaoShowFragment == null && dataLoaded) {
            tucaoShowFragment = new TucaoShowFragment();
            fragmentManager.beginTransaction().add(R.id.reader_tucao_show, tucaoShowFragment).commitNowAllowingStateLoss();
        }
    }

    boolean hideTucaoPanel() {
        // True only when an open panel was closed; onBackPressed relies on this.
        return tucaoShowFragment != null && tucaoShowFragment.closeTucaoPannel();
    }

    void notifyTucaoImageChanged() {
        if (tucaoShowFragment != null && currentImage != null) {
            tucaoShowFragment.onImageChanged(chapterId, currentImage.getImageId());
        }
    }

    public void setContainerVisibility(int visibility) {
        findViewById(R.id.reader_tucao_show).setVisibility(visibility);
    }

    public void showFragment(String tag, android.os.Bundle args, int containerId) {
        // The fragment is instantiated by class name, tagged and put on the back stack, so Back
        // removes it.
        fragmentManager.beginTransaction().add(containerId, Fragment.instantiate(this, tag, args), tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    void showMenuAnimation() {
        // 0 to 1 over 300 ms shows the toolbars; hideMenuAnimation runs the same range in reverse.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        animator.addUpdateListener(new ToolbarShowAnimListener(this));
        animator.start();
    }

    void hideMenuAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f).setDuration(300);
        animator.addUpdateListener(new ToolbarHideAnimListener(this));
        animator.start();
    }

    void showCatalog() {
        catalogShown = true;
        // Slides the catalog in from one full width to the left.
        ObjectAnimator animator = ObjectAnimator.ofFloat(catalogView, "translationX", -catalogView.getWidth(), 0f);
        animator.addListener(new CatalogShowListener(this));
        animator.setDuration(300).start();
    }

    void hideCatalog() {
        // The guard ignores a second hide. The dim background goes away at once, before the
        // slide-out finishes.
        if (catalogShown) {
            catalogShown = false;
            catalogBg.setVisibility(View.GONE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(catalogView, "translationX", 0f, -catalogView.getWidth());
            animator.addListener(new CatalogHideListener(this));
            animator.setDuration(300).start();
        }
    }

    void showSystemUi() {
        // Only LAYOUT_STABLE stays set, which brings the navigation bar back. hideSystemUi adds
        // the flags that hide it in sticky immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /** A short guide over the reader; a tap closes it. */
    void showGuideDialog() {
        // A translucent full-screen dialog with a hint line; the click listener on the layout
        // dismisses it.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        android.widget.RelativeLayout layout = new android.widget.RelativeLayout(this);
        TextView hint = new TextView(this);
        hint.setText("点击屏幕中间显示菜单，上下滑动翻页，音量键也可翻页");
        hint.setTextColor(0xffffffff);
        layout.addView(hint);
        layout.setBackgroundColor(0x99000000);
        layout.setGravity(Gravity.CENTER);
        layout.setOnClickListener(new DismissOverlayClickListener(this, layout, dialog));
        dialog.setContentView(layout);
        dialog.show();
    }

    void dispatchMessage(Message msg) {
        switch (msg.what) {
            // Scroll state messages 9001 (idle) and 9002 (scrolling) update isScrollIdle and the
            // tucao fragment, then return so they are not read as clicks.
            case 9001:
                isScrollIdle = true;
                if (tucaoShowFragment != null) tucaoShowFragment.setIDLEState();
                return;
            case 9002:
                isScrollIdle = false;
                if (tucaoShowFragment != null) tucaoShowFragment.setScrollState();
                return;
        }
        // Click codes 0, 1, 2, 5 and 6 map to retry, praise, share, previous and next. Any other
        // value, including the -1 default, does nothing.
        switch (msg.getData().getInt("clicktype", -1)) {
            case 0:
                menuClickListener.onViewClick(R.id.ivLoadFailed);
                break;
            case 1:
                menuClickListener.onViewClick(R.id.action_praise);
                break;
            case 2:
                menuClickListener.onViewClick(R.id.reader_share);
                break;
            case 5:
                menuClickListener.onViewClick(R.id.ib_control_previous);
                break;
            case 6:
                menuClickListener.onViewClick(R.id.ib_control_next);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys page only after showChapterContent has run. scrollPage gets true for volume
        // down, and returning true stops the volume from changing.
        if (isKeyNavEnabled && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            readContentAdapter.scrollPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back closes the innermost layer first: crop mode, then the catalog, then an open tucao
        // panel. Only when none is open does the activity's own back handling run.
        if (cropLayout.getVisibility() == View.VISIBLE) {
            findViewById(R.id.id_crop_pic_cancel).performClick();
        } else if (catalogShown) {
            hideCatalog();
        } else if (!hideTucaoPanel()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share agent so a share flow can finish after returning
        // here.
        com.fenrotor.phone.manager.UmengShareAgent.getInstance(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 && dataLoaded) {
            refreshToolbarBadges();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        readView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        readView.onResume();
    }

    @Override
    protected void onPause() {
        // The read view is paused before super.onPause. Once data is loaded, history and chapter
        // state are saved on every pause.
        readView.onPause();
        super.onPause();
        if (dataLoaded) {
            saveHistory();
            new ChapterStateRunnable(this).run();
        }
    }

    @Override
    protected void onStop() {
        readView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        localBroadcastManager.unregisterReceiver(networkReceiver);
        // Dropping pending callbacks stops delayed runnables, such as the delayed finish and
        // chapter load, from running after destroy.
        readerHandler.removeCallbacksAndMessages(null);
        guideHandler.removeCallbacksAndMessages(null);
        readView.onDestroy();
        super.onDestroy();
    }
}
