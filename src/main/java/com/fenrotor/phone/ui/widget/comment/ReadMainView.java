/*
 * Hosts the comic reader. It inflates a SlidingImageView whose list image view shows pages from a
 * ChapterPageAdapter, and offers chapter loading, next, previous and jump navigation, scrolling
 * and page lookup on top of that adapter. Scroll and display events from the list reach outside
 * listeners through relay classes that read package-visible fields here. A battery receiver,
 * active between onResume and onPause, feeds updateStatusBar, which also records the shown image
 * index and chapter id. onDestroy nulls the adapter and the sliding view.
 */
package com.fenrotor.phone.ui.widget.comment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.manager.read.ComicPreLoadManager;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.model.PraiseItem;
import com.fenrotor.phone.model.WrappedChapterDetail;
import com.fenrotor.phone.ui.ComicReadActivity;
import com.fenrotor.phone.ui.adapter.ChapterPageAdapter;
import com.fenrotor.phone.ui.adapter.PageAdapter;
import com.fenrotor.phone.ui.widget.read.ComicReadContainerView;
import com.fenrotor.phone.ui.widget.read.ImageParamsListener;
import com.fenrotor.phone.ui.widget.read.ImageZoomController;
import com.fenrotor.phone.ui.widget.read.ListImageView;
import com.fenrotor.phone.ui.widget.read.PageScrollListener;
import com.fenrotor.phone.ui.widget.read.SlidingImageView;
import com.fenrotor.phone.ui.widget.read.ViewStateController;
import com.u17.dailycomic.R;

import java.util.List;

/**
 * 漫画阅读界面，以类似 Fragment 的生命周期来控制：打开漫画后调用 onStart()，观看结束后
 * 调用 onStop() 方法关闭，再次打开漫画的时候需要再调用 onStart()
 */
public class ReadMainView extends ReadBaseView {


    /**
     * Value for loadChapters' imageIndex that selects the chapter's last image; it is replaced by
     * the total image count minus one.
     */
    public static final int LAST_IMAGE_INDEX = -2;
    private static boolean sInitialized = false;

    private static String TAG = ReadMainView.class.getSimpleName();

    private ImageFetcher imageFetcher = null;

    private SlidingImageView slidingImageView;
    /**
     * Package-visible so ViewPortListener can read it; null after releaseContent or
     * destroyContent.
     */
    PageAdapter readAdapter;

    /**
     * Written by ViewPortListener; true only while the final image of the last chapter is the
     * scrolled position.
     */
    boolean lastImageReached = false;

    private ImageZoomController imageTouchProgress = null;
    private WrappedChapterDetail currentChapter = null;

    private ComicDetail comicDetail = null;

    private ComicReadContainerView containerView = null;

    /**
     * False until the first loadChapters completes; updateStatusBar does nothing while it is
     * false.
     */
    private boolean contentReady = false;

    /**
     * Image index to open at: it starts as the constructor's initialIndex and is updated and
     * resolved by loadChapters.
     */
    private int initialPosition = 0;
    private int cachedIndex;

    /**
     * Last position reported by ViewPortListener; BatteryReceiver passes it to updateStatusBar.
     */
    int currentPage = 0;

    PageScrollListener viewPortListener = null;
    ImageParamsListener displayListener = null;

    /**
     * Last battery percentage, such as "90%"; while it is null the status text has no battery
     * part.
     */
    String batteryLevel = null;

    private boolean released = false;
    private Activity activity = null;
    /**
     * Registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

    /**
     * setupView runs here, so when construction returns the view is already in the container with
     * its adapter attached at initialIndex.
     */
    public ReadMainView(Activity context, ComicReadContainerView container, int initialIndex, ImageZoomController imageZoom, Handler msgHandler) {
        super(context);
        this.activity = context;
        this.initialPosition = initialIndex;
        this.containerView = container;
        imageTouchProgress = imageZoom;
        setupView(msgHandler);
    }


    public boolean isTouchEnabled() {
        return true;
    }

    public void setupView(Handler msgHandler) {
        ContextUtil.getLayoutInflater(getContext()).inflate(R.layout.ui_read_main, this);
        // Attaches itself to the container, so callers must not add this view again, and calling
        // setupView twice would add it twice.
        containerView.addView(this, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        slidingImageView = (SlidingImageView) findViewById(R.id.id_read_main_container_list);
        slidingImageView.getListImageView().setImageTouchProgress(imageTouchProgress);
        slidingImageView.getListImageView().setComicReadContainerView(containerView);
        // Relays are bound before the adapter is attached at initialPosition.
        bindListeners();
        readAdapter = new ChapterPageAdapter(activity, slidingImageView.getListImageView(), msgHandler);
        slidingImageView.getListImageView().setImageAdapter(readAdapter, initialPosition);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * true sets sliding position 2 and false sets 1; nothing happens once destroyContent has
     * nulled the sliding view.
     */
    public void setSlidingState(boolean enabled) {
        if (slidingImageView != null) {
            if (enabled) {
                slidingImageView.setCurrentPosition(2);
            } else {
                slidingImageView.setCurrentPosition(1);
            }
        }
    }

    /**
     * 设置中间点击事件
     *
     * @param listener
     */
    public void setOnCenterTouchListener(ViewStateController listener) {
        slidingImageView.getListImageView().setOnCenteTouchListener(listener);
    }

    public void refreshList() {
        slidingImageView.refreshAdapter();
    }

    /**
     * Makes chapters[chapterIndex] current, resolves the start image and reloads the adapter. An
     * imageIndex of -1 keeps the previous start position, and LAST_IMAGE_INDEX resolves to the
     * last image, so a 25-image chapter starts at 24. The adapter gets the raw imageIndex, while
     * updateChapterPage scrolls to the resolved initialPosition. chapterIndex must be within
     * chapters, or get throws.
     */
    public void loadChapters(List<WrappedChapterDetail> chapters, int chapterIndex,
                             ComicDetail comicDetail, int imageIndex, boolean failed,
                             boolean chaged, String title) {

        this.comicDetail = comicDetail;
        this.currentChapter = chapters.get(chapterIndex);

        if (imageIndex != this.initialPosition && imageIndex != -1) {
            this.initialPosition = imageIndex;
        }
        // 重置
        if (this.initialPosition == LAST_IMAGE_INDEX) {
            this.initialPosition = currentChapter.getTotalImageCount() - 1;
        }
        readAdapter.clearData();
        readAdapter.clearData();
        readAdapter.loadPages(chapters, comicDetail, chapterIndex, imageIndex, chaged, title);
        updateChapterPage(chapterIndex, this.initialPosition, currentChapter);
        // From here on, updateStatusBar may build its text.
        contentReady = true;
    }

    /**
     * Returns false after release; isLastChapter below does the same.
     */
    public boolean isFirstChapter() {
        if (readAdapter == null) return false;
        return readAdapter.isFirstChapter();
    }

    public boolean isLastChapter() {
        if (readAdapter == null) return false;
        return readAdapter.isLastChapter();
    }

    public void updatePraise(int chapterIndex, PraiseItem praiseData, boolean flag) {
        readAdapter.updatePraise(chapterIndex, praiseData, flag);
    }

    public void refreshAdapter() {
        if (readAdapter != null) {
            readAdapter.refreshPages();
        }
    }


    public boolean hasPage(int positionIndex) {
        return readAdapter.hasPage(positionIndex);
    }

    /**
     * Moves to the chapter after the adapter's current one. It resets the container to page 0,
     * selects the chapter, has a ComicReadActivity host refresh its chapter menu and praise state
     * and handle the change, then refreshes the pages. It returns without change at the last
     * chapter, on a null or empty list, or when the next index is past the list's end.
     */
    public void showNextChapter(List<WrappedChapterDetail> chapters) {
        if (readAdapter.isLastChapter() || DataTypeUtils.isEmpty(chapters)) {
            return;
        }
        int nexIndex = readAdapter.getCurrentChapterIndex() + 1;

        if (nexIndex < chapters.size()) {
            WrappedChapterDetail chapter = chapters.get(nexIndex);
            containerView.setCurrentPage(0, false, true);
            readAdapter.selectPage(nexIndex, chapter);
            if (activity instanceof ComicReadActivity) {
                ((ComicReadActivity) activity).refreshChapterMenu(chapter.getChapterId());
                ((ComicReadActivity) activity).refreshPraiseState(chapter.getChapterId());

                ((ComicReadActivity) activity).onChapterChanged(chapter.getChapterId());
            }
            refreshAdapter();
        }
    }

    /**
     * Counterpart of showNextChapter for the preceding chapter, but here the chapter is selected
     * before the container is reset. It reports whether it moved: false at the first chapter, on a
     * null or empty list, or when the current index is 0.
     */
    public boolean showPreviousChapter(List<WrappedChapterDetail> chapters) {
        if (readAdapter.isFirstChapter() || DataTypeUtils.isEmpty(chapters)) {
            return false;
        }
        int nexIndex = readAdapter.getCurrentChapterIndex() - 1;
        if (nexIndex < 0) {
            return false;
        } else {
            WrappedChapterDetail chapter = chapters.get(nexIndex);
            readAdapter.selectPage(nexIndex, chapter);
            containerView.setCurrentPage(0, false, true);
            if (activity instanceof ComicReadActivity) {
                ((ComicReadActivity) activity).refreshChapterMenu(chapter.getChapterId());
                ((ComicReadActivity) activity).refreshPraiseState(chapter.getChapterId());
                ((ComicReadActivity) activity).onChapterChanged(chapter.getChapterId());
            }
            refreshAdapter();

            return true;
        }

    }

    /**
     * Takes the chapter detail from ComicPreLoadManager's cache by comic id and chapterIndex, and
     * maps chapterIndex to the adapter index through the same manager. Returns false only while
     * comicDetail is null, that is before loadChapters has run.
     */
    public boolean jumpToChapter(int chapterIndex) {
        if (comicDetail != null) {

            WrappedChapterDetail chapterDetail = ComicPreLoadManager.getInstance().getChapterDetailFromCache(comicDetail.getComicId(), chapterIndex);
            int index = ComicPreLoadManager.getInstance().getCurrentComicChapterIndex(chapterIndex);
            readAdapter.selectPage(index, chapterDetail);
            containerView.setCurrentPage(0, false, true);
            if (activity instanceof ComicReadActivity) {
                ((ComicReadActivity) activity).refreshChapterMenu(chapterDetail.getChapterId());
                ((ComicReadActivity) activity).refreshPraiseState(chapterDetail.getChapterId());
                ((ComicReadActivity) activity).onChapterChanged(chapterDetail.getChapterId());
            }
            return true;
        }
        return false;
    }

    /**
     * Selects the chapter in the adapter, then scrolls the list to imageIndex within it.
     */
    public void updateChapterPage(int chapterIndex, int imageIndex,
                                  WrappedChapterDetail chapterDetail) {
        readAdapter.selectPage(chapterIndex, chapterDetail);
        slidingImageView.getListImageView().scrollByChapter(imageIndex);
    }


    public void scrollToPosition(int imageIndex, int chapterIndex, int loadingViewHeight) {
        slidingImageView.getListImageView().scrollToImage(imageIndex, chapterIndex, loadingViewHeight);
    }

    /*
   获得指定起始位置的图片
     */
    public ImageHelper getImageHelper(int offset, int chapterIndex) {
        // The chapter offset becomes an adapter position through the chapter's startIndex: if it
        // starts at 40, offset 3 looks up position 43. Returns null when the adapter has no page
        // info for that chapter.
        PageAdapter.PageInfo pageInfo = readAdapter.getPageInfo(chapterIndex);
        ImageHelper page = null;
        if (pageInfo != null) {
            page = readAdapter.getImageHelper(pageInfo.startIndex + offset);
        }
        return page;
    }

    public ImageHelper getImageHelperAt(int index) {
        return readAdapter.getImageHelper(index);
    }


    /**
     * Each relay keeps this view and reads its listener fields on every event, so the set…Listener
     * methods below also work after binding.
     */
    private void bindListeners() {
        slidingImageView.getListImageView().setChapterLoaderListener(new ReadChapterLoaderListener(this));

        slidingImageView.getListImageView().setOnComicImageDisplayListener(new ComicDisplayListener(this));

        slidingImageView.getListImageView().setOnViewPortListener(new ViewPortListener(this));
    }


    public void setGestureDetectorListener(GestureDetector.SimpleOnGestureListener gestureListener) {
        if (slidingImageView != null) {
            slidingImageView.setGestureDetectorListener(gestureListener);
        }
    }

    /**
     * Reports whether the last list item is visible.
     */
    public boolean isLastItemVisible() {
        return slidingImageView.getListImageView().isLastItemVisible();
    }

    public boolean canScroll() {
        return true;
    }


    /**
     * This method and hidePageLoading do nothing once the adapter has been released.
     */
    public void pageShowLoading() {
        if (readAdapter != null) {
            slidingImageView.getListImageView().scrollPage(true);
        }
    }

    public void hidePageLoading() {
        if (readAdapter != null) {
            slidingImageView.getListImageView().scrollPage(false);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }


    public void setOnComicDisplayListener(ImageParamsListener displayListener) {
        this.displayListener = displayListener;
    }

    public void setOnViewPortListener(PageScrollListener listener) {
        this.viewPortListener = listener;
    }


    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Registers the battery receiver on the host activity. ACTION_BATTERY_CHANGED is a sticky
     * broadcast, so the current level arrives soon after registering. Any exception, such as the
     * ClassCastException from getActivity, is ignored.
     */
    @Override
    public void onResume() {
        try {
            getActivity().registerReceiver(batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
        }
        super.onResume();
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, and the
     * catch ignores it, so onPause without a matching onResume is tolerated.
     */
    @Override
    public void onPause() {
        try {
            getActivity().unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            setVisibility(View.GONE);
        } catch (Exception e) {
        }
    }

    /**
     * isStarted is read before super.onStart sets it, so the view is made visible only on the
     * first start after a stop.
     */
    @Override
    public void onStart() {
        if (!isStarted()) {
            setVisibility(View.VISIBLE);
        }
        super.onStart();
    }

    @Override
    public void onSaveState(Bundle outState) {
    }

    /**
     * After this call readAdapter and slidingImageView are null. Methods such as refreshList,
     * hasPage, updatePraise or getReadingHelper, which use them without a check, must not be
     * called afterwards.
     */
    @Override
    public void onDestroy() {
        released = true;
        releaseContent();
        destroyContent();
    }


    /**
     * Returns the adapter's current chapter only while the read view type preference is 1;
     * otherwise, and after release, it returns null.
     */
    public WrappedChapterDetail getListModeCurrentChapterDetail() {
        if (readAdapter != null) {
            if (UserPreferences.getInstance().getReadViewType() == 1) {
                return readAdapter.getCurrentChapter();
            }
        }
        return null;
    }

    /**
     * The result is the image index minus one. A page of item type 4 borrows the index of the page
     * before it, and a missing page or a released adapter gives 0.
     */
    public int getImageIndex2(int position) {
        if (readAdapter == null) return 0;
        ImageHelper page = readAdapter.getImageHelper(position);
        if (page != null) {
            // 类型 4 时取前一张图片
            if (page.getItemType() == 4) {
                page = readAdapter.getImageHelper(position - 1);
            }
            return page.getImageIndex() - 1;
        } else {
            return 0;
        }
    }


    /**
     * Resets the sliding view and drops the adapter but keeps the sliding view; destroyContent,
     * which onDestroy calls next, also nulls it.
     */
    public void releaseContent() {
        if (slidingImageView != null) {
            slidingImageView.refresh();
        }
        if (readAdapter != null) {
            readAdapter.clearData();
            readAdapter = null;
        }
    }


    /**
     * The adapter part does nothing when releaseContent has already run, as it has in onDestroy.
     */
    public void destroyContent() {
        if (slidingImageView != null) {
            slidingImageView.reload();
            slidingImageView = null;
        }

        if (readAdapter != null) {
            readAdapter.clearData();
            readAdapter = null;
        }
    }


    public ImageHelper getReadingHelper() {
        return slidingImageView.getListImageView().getReadingHelper();
    }

    public void setReadingImageScrollListener(ListImageView.ReadingImageScrollListener listener) {
        slidingImageView.getListImageView().setReadingImageScrollListener(listener);
    }


    public void setImageVistStrategy(ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    /**
     * Builds status text from the battery level, network state, the page's image number over the
     * chapter's total and the chapter title. For a page numbered 5 of 30 with battery "90%", that
     * is the battery prefix and 90%, the network name, "5/30 " and the title. It also records
     * displayImageIndex and displayChapterId for the getters below. It stops early before
     * loadChapters or after release.
     */
    final void updateStatusBar(int index) {
        if (!contentReady) return;
        // isTouchEnabled always returns true, so this returns whenever the adapter has been
        // released.
        if (isTouchEnabled() && readAdapter == null) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        if (batteryLevel != null) {
            builder.append("电量:").append(batteryLevel).append(" ");
        }
        if (ContextUtil.isNetWorking(getContext())) {
            builder.append(ContextUtil.getNetWorkTypeSimpleName(getContext())).append(" ");
        } else {
            builder.append("没有网络").append(" ");
        }
        // A null helper leaves the recorded image index and chapter id as they were.
        ImageHelper helper = getImageHelperAt(index);

        if (helper != null) {
            // Stored zero-based: an image numbered 5 is kept as 4.
            displayImageIndex = helper.getImageIndex() - 1;
            WrappedChapterDetail chapterDetail = readAdapter.getCurrentChapter();
            if (chapterDetail != null) {
                displayChapterId = readAdapter.getCurrentChapterId();
                builder.append(helper.getImageIndex()).append("/")
                        .append(chapterDetail.getTotalImageCount()).append(" ");
                builder.append(readAdapter.getCurrentChapterTitle());
            }
        }
    }


    private String getChapterName() {
        return null;
    }


    /**
     * Crops the visible part of the list within limits; it needs the sliding view, so not after
     * destroyContent.
     */
    public Bitmap getPageBitmap(RectF limits) {
        return slidingImageView.getListImageView().cropVisibleBitmap(limits);
    }


    @Override
    public void draw(Canvas canvas) {
        // Exceptions thrown while drawing are caught and printed rather than passed on from draw.
        try {
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    //最后显示的图片序号
    private int displayImageIndex = -1;
    //当前加载章节的id
    private int displayChapterId = -1;

    /**
     * -1 until updateStatusBar first finds a page with a current chapter; getDisplayChapterId
     * behaves the same.
     */
    public int getDisplayImageIndex() {
        return displayImageIndex;
    }

    public int getDisplayChapterId() {
        return displayChapterId;
    }
}
