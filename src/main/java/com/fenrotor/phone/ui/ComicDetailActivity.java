/*
 * Detail screen for one comic. initData gets the comic id from the launching intent and asks the
 * shared preload manager to load the detail; the manager reports back through the three load
 * callbacks. Once the detail arrives it is stored, download tasks and chapter read states are
 * queried through visitors run on appConfig, and the praise list is requested. bindHeader and
 * bindComicDetail fill the views from comicDetail, and onClick refuses every button except back
 * with a toast until the detail is there. The chapter refresh receiver registered in initData is
 * removed in onDestroy.
 */
package com.fenrotor.phone.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.core.util.AppUtil;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.manager.FavoriteManager;
import com.fenrotor.phone.manager.downLoad.DownloadTaskSelectAllTaskVisitor;
import com.fenrotor.phone.manager.read.ComicPreLoadManager;
import com.fenrotor.phone.manager.read.GetChapterStateVisitor;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.ui.adapter.ChapterListAdapter;
import com.fenrotor.phone.ui.widget.SlideableScrollView;
import com.u17.dailycomic.R;

import java.util.HashSet;

/**
 * The comic detail page: opened with "extra_int_comicid" (and "extra_path").
 */
public class ComicDetailActivity extends BaseActivity implements View.OnClickListener,
        ComicPreLoadManager.ComicDetailLoadListener {
    static final String TAG = ComicDetailActivity.class.getSimpleName();
    public static final String EXTRA_COMIC_ID = "extra_int_comicid";

    /**
     * -1 when the intent carries no id. Set once in initData.
     */
    int comicId;
    /**
     * Null until onComicDetailLoadComplete runs; onClick and bindHeader check for this.
     */
    ComicDetail comicDetail;
    ComicPreLoadManager preLoadManager;
    HashSet<String> loadedChapterIds;
    ChapterListAdapter adapter;
    RecyclerView recyclerView;
    View progressBar, rootLayout, orderLayout, coverLayout, topBar;
    /**
     * Toolbar height in pixels. handleScroll uses it so the fade ends where the cover's bottom
     * meets the toolbar.
     */
    float toolbarHeight;
    ImageView coverView;
    TextView nameView, authorView, statusView, descView;
    /**
     * Created together with the field, so the same instance is both registered and unregistered.
     */
    ChapterRefreshReceiver chapterReceiver = new ChapterRefreshReceiver(this);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comic_detail;
    }

    @Override
    protected void initViews() {
        rootLayout = findViewById(R.id.detail_root);
        orderLayout = findViewById(R.id.detail_order_layout);
        coverLayout = findViewById(R.id.detail_cover_layout);
        topBar = findViewById(R.id.detail_top_bar);
        progressBar = findViewById(R.id.detail_progress);
        coverView = (ImageView) findViewById(R.id.detail_cover);
        nameView = (TextView) findViewById(R.id.detail_name);
        authorView = (TextView) findViewById(R.id.detail_author);
        statusView = (TextView) findViewById(R.id.detail_status);
        recyclerView = (RecyclerView) findViewById(R.id.detail_chapter_list);
        // The description view is built in code and handed to the adapter as its header, so the
        // description scrolls along with the chapter list.
        descView = new TextView(this);
        descView.setPadding(24, 24, 24, 24);
        adapter = new ChapterListAdapter(descView);
        adapter.setChapterClickListener(new ChapterClickHandler(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        SlideableScrollView scrollView = (SlideableScrollView) findViewById(R.id.detail_scroll);
        // The scroll view gets the chapter list as its capture view and a checker that decides
        // when to intercept touches. Together these pass scrolling between the header and the
        // list.
        scrollView.setCaptureView(recyclerView);
        scrollView.setInterceptControlListener(new ComicDetailScrollChecker(this));
        scrollView.setViewListener(new ComicDetailScrollListener(this));
        toolbarHeight = AppUtil.getToolBarHeight(this);
        // The layout listener runs once views have real sizes. updateHeaderHeight gives it the
        // cover height plus the order bar height.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));
        for (int id : new int[]{R.id.detail_back, R.id.detail_read, R.id.detail_favorite, R.id.detail_download, R.id.detail_share}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        // a push message's extras arrive as Strings, the app's own intents put ints
        String pushedId = getIntent().getStringExtra(EXTRA_COMIC_ID);
        // Integer.parseInt throws NumberFormatException on a non-numeric pushed string. When
        // neither extra is present, the id is -1.
        comicId = pushedId != null ? Integer.parseInt(pushedId) : getIntent().getIntExtra(EXTRA_COMIC_ID, -1);
        // Registered here and unregistered in onDestroy.
        localBroadcastManager.registerReceiver(chapterReceiver, new IntentFilter("refresh_chapter"));
        preLoadManager = U17Comic.getInstance().getPreLoadManager();
        // The listener is set before the load starts, so the start and completion callbacks reach
        // this activity.
        preLoadManager.setComicLoadListener(this);
        preLoadManager.loadCurrentComicDetailFromCache(comicId);
    }

    @Override
    public void onComicDetailLoadStart() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComicDetailLoadError(int errCode, String errorMsg) {
        progressBar.setVisibility(View.GONE);
        showToast(errorMsg);
    }

    @Override
    public void onComicDetailLoadComplete(Object data, ComicDetail detail, boolean isTemLoaded, String filePath) {
        comicDetail = detail;
        // Stores the detail on the shared manager and then reads it back. The praise list is
        // requested only when the manager holds a non-null detail.
        preLoadManager.setCurrentComicDetail(detail);
        // Passes false as the third argument. The visitor runs through appConfig and reports to
        // DownloadTaskListener.
        DownloadTaskSelectAllTaskVisitor visitor = new DownloadTaskSelectAllTaskVisitor(this, comicId, false);
        visitor.setVisitorListener(new DownloadTaskListener(this));
        appConfig.startVisitor(visitor);
        loadChapterState();
        if (preLoadManager.getCurrentComicDetail() != null) {
            ApiRequests.requestComicLikeList(new PraiseListListener(this, comicId), this, comicId);
        }
    }

    void bindComicDetail() {
        // Posts to the UI thread, so it may be called from a loader or visitor thread.
        runOnUiThread(new ChapterListRefresher(this));
    }

    void bindHeader() {
        if (comicDetail == null) {
            return;
        }
        nameView.setText(comicDetail.getName());
        authorView.setText(comicDetail.getAuthor());
        // The status line joins the end state with the latest chapter name. For example, a
        // finished comic shows the finished label, two spaces, then the chapter name.
        statusView.setText((comicDetail.getIsEnd() ? "已完结  " : "连载中  ") + comicDetail.getLatestUpdateChapterName());
        descView.setText(comicDetail.getDescription());
        imageFetcher.loadBitmap(comicDetail.getCover(), coverView, new CoverImageLoadListener(this),
                R.mipmap.bg_comic_detail_top_default_image, U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail"), false);
    }

    void loadChapterState() {
        GetChapterStateVisitor visitor = new GetChapterStateVisitor(this, comicId);
        visitor.setVisitorListener(new ResultSetListener(this));
        appConfig.startVisitor(visitor);
    }

    void openReader(int chapterId, int imageIndex) {
        startActivity(new Intent(this, ComicReadActivity.class).putExtra("comic_id", comicId)
                .putExtra("chapter_id", chapterId).putExtra("imageIndex", imageIndex));
    }

    int updateHeaderHeight(int orderHeight) {
        // Example: a cover measured at 600 px plus an order bar of 120 px gives 720.
        return coverLayout.getMeasuredHeight() + orderHeight;
    }

    /** The top bar darkens as the cover scrolls away under it. */
    void handleScroll(int scrollY) {
        // range is the scroll distance over which the bar goes from clear to opaque: cover height
        // minus toolbar height, but at least 1 so the division never hits zero, as before layout
        // when the height is 0. With a 500 px cover and a 100 px toolbar, range is 400. scrollY
        // 200 then gives alpha 200*255/400 = 127, and any scrollY past 400 is clamped to 255.
        int range = Math.max(1, coverLayout.getHeight() - (int) toolbarHeight);
        topBar.setBackgroundColor(Color.argb(Math.min(255, Math.max(0, scrollY * 255 / range)), 0x33, 0x33, 0x33));
    }

    @Override
    public void onClick(View v) {
        // Back is checked first so it works while the detail is still loading; every other button
        // needs comicDetail.
        if (v.getId() == R.id.detail_back) {
            finish();
        } else if (comicDetail == null) {
            showToast("漫画信息加载中，请稍候");
        } else if (v.getId() == R.id.detail_read) {
            // Reading starts at the first entry of the chapter list, at image 0.
            if (comicDetail.getChapterList() == null || comicDetail.getChapterList().isEmpty()) {
                showToast("本漫画暂无可读章节");
            } else {
                openReader(comicDetail.getChapterList().get(0).getChapterId(), 0);
            }
        } else if (v.getId() == R.id.detail_favorite) {
            // The toast reflects the boolean returned by the favorite manager.
            showToast(FavoriteManager.getInstance().insertOrUpdateFavoriteItem(this, comicDetail, false) ? "收藏成功" : "收藏失败");
        } else if (v.getId() == R.id.detail_download) {
            DownLoadSelectActivity.start(this, comicDetail);
        } else if (v.getId() == R.id.detail_share) {
            startActivity(new Intent(this, ComicShareActivity.class).putExtra(ComicShareActivity.EXTRA_SHARE_TYPE, 0)
                    .putExtra(ComicShareActivity.EXTRA_COMIC_DETAIL, comicDetail));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in initData.
        localBroadcastManager.unregisterReceiver(chapterReceiver);
        super.onDestroy();
    }
}
