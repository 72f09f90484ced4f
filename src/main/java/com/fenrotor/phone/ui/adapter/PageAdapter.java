/*
 * Keeps the flat row list of a continuous comic reader and drives image loading for those rows.
 * loadPages clears all state, then for each chapter appends its page helpers followed by one
 * chapter-header helper, and records the chapter's index range in chapterAdapters. A list position
 * is an index into imageHelpers. The scroll and click listeners bound in the constructor call back
 * into loadImage, which checks the bitmap cache and otherwise starts a fetch whose callback
 * updates the helper and fills the cache. Observers learn of data changes through a
 * DataSetObservable.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.ImageView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.util.StrictModeManager;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.manager.read.ComicPreLoadManager;
import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.model.PraiseItem;
import com.fenrotor.phone.model.WrappedChapterDetail;
import com.fenrotor.phone.ui.widget.read.ListImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PageAdapter {

    /**
     * Row types. Page helpers are created with ITEM_TYPE_NONE and chapter headers with
     * ITEM_TYPE_CHAPTER_HEADER.
     */
    public static final int ITEM_TYPE_PAGE = 1;
    public static final int ITEM_TYPE_LOADING = ITEM_TYPE_PAGE + 1;

    public static final int ITEM_TYPE_DIVIDER = ITEM_TYPE_LOADING + 1;

    public static final int ITEM_TYPE_CHAPTER_HEADER = ITEM_TYPE_DIVIDER + 1;

    public static final int STATE_FAILED = 2;

    public static final int ITEM_TYPE_NONE = 0;

    public static final int STATE_WAITING = 0;

    public static final int STATE_LOADED = 1;

    private static final int NO_POSITION = -1;

    private static final int STATE_PENDING = 1;

    private static String TAG = PageAdapter.class.getSimpleName();

    /**
     * Chapters keyed by chapter id, filled by addChapterImages.
     */
    protected SparseArray<WrappedChapterDetail> chapterDetails;

    /**
     * Every row in order: each chapter's page helpers followed by its header. Positions used
     * throughout the class are indices into this list.
     */
    protected LinkedList<ImageHelper> imageHelpers;
    private ComicDetail comicDetail;
    private Bitmap currentBitmap;
    private int savedRequestId;
    
    /**
     * Index into the comic's chapter list. It stays at MIN_VALUE until loadPages or
     * setReadingPosition sets it, so isFirstChapter is false before then.
     */
    protected int currentChapterIndex = Integer.MIN_VALUE;


    private final DataSetObservable dataSetObservable = new DataSetObservable();

    private String simpleName = PageAdapter.class.getSimpleName();

    /**
     * Last state seen by ScrollHandler, -1 before any scroll event.
     */
    int scrollState = -1;


    private ComicPreLoadManager preLoadManager;

    private boolean enabled = true;

    /**
     * Keyed by a chapter's order in the list given to loadPages (0, 1, ...), not by chapter id.
     */
    protected SparseArray<PageInfo> chapterAdapters;
    /**
     * Maps each cached bitmap's url to its list position. The cache reads it to keep entries whose
     * row is visible.
     */
    private HashMap<String, Integer> bitmapPositions;

    ListImageView listView = null;

    private Context context;

    Handler handler;

    ImageFetcher imageFetcher;

    private String imageRootPath = "";
    /**
     * Passed to the fetcher with each load. ScrollHandler clears it during scroll states 2 and 3
     * and sets it when scrolling stops.
     */
    boolean workEnabled = true;

    private WrappedChapterDetail currentChapterDetail = null;

    private boolean pendingFlag = false;

    private BitmapLruCache<String, Bitmap> bitmapCache;

    /**
     * This form sets no list view, handler or fetcher and never calls initLists, so imageHelpers,
     * chapterDetails and the bitmap cache stay null.
     */
    public PageAdapter() {
        preLoadManager = ComicPreLoadManager.getInstance();
        chapterAdapters = new SparseArray<PageInfo>();
        bitmapPositions = new HashMap<String, Integer>();
    }

    public PageAdapter(Context context, ListImageView listView, Handler handler) {
        preLoadManager = ComicPreLoadManager.getInstance();
        chapterAdapters = new SparseArray<PageInfo>();
        bitmapPositions = new HashMap<String, Integer>();
        this.context = context;
        this.listView = listView;
        this.handler = handler;

        imageFetcher = ImageFetcher.getInstance(this.context);
        // The cache is created after initLists, so the clearData call inside initLists has no
        // cache to empty yet.
        initLists();
        bindListeners();
        
        // Holds 6 bitmaps normally and 12 with the large-memory flag. The cache can grow past this
        // while its eldest entry is still visible.
        if (!U17Comic.isLargeMemory) {
            bitmapCache = new BitmapLruCache<String, Bitmap>(6);
        } else {
            bitmapCache = new BitmapLruCache<String, Bitmap>(12);
        }
    }

    /**
     * Called from the load callback. Recording the position lets eviction spare bitmaps whose row
     * is on screen.
     */
    void putBitmap(String url, Bitmap value, int position) {
        if (bitmapCache != null) {
            bitmapCache.put(url, value);
        }
        if (bitmapPositions != null) {
            bitmapPositions.put(url, position);
        }
    }

    public Bitmap getBitmap(ImageHelper helper) {
        Bitmap bitmap = null;
        if (helper != null) {
            Image image = helper.getImage();
            if (image != null) {
                String url = image.getUrl();
                bitmap = getBitmap(url);
            }
        }
        return bitmap;
    }

    /**
     * A recycled bitmap is removed and reported as a miss, so the caller fetches it again.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bitmap = null;
        bitmap = bitmapCache.get(url);

        if (bitmap != null) {
            if (bitmap.isRecycled()) {
                bitmapCache.remove(url);
                bitmap = null;
            }
        }
        return bitmap;
    }

    public boolean isImageListEmpty() {
        return DataTypeUtils.isEmpty(imageHelpers);
    }

    private void initLists() {
        clearData();
        imageHelpers = new LinkedList<ImageHelper>();
        chapterDetails = new SparseArray<WrappedChapterDetail>();
    }

    /**
     * Recycles every cached bitmap before clearing the cache, so a bitmap handed out earlier must
     * not be drawn after this call.
     */
    public void clearData() {
        if (imageHelpers != null) {
            imageHelpers.clear();
        }
        if (chapterDetails != null) {
            chapterDetails.clear();
        }
        if (!DataTypeUtils.isEmpty(bitmapPositions)) {
            bitmapPositions.clear();
        }
        if (!DataTypeUtils.isEmpty(chapterAdapters)) {
            chapterAdapters.clear();
        }
        if (null != bitmapCache) {
            Set<Map.Entry<String, Bitmap>> entrySet = bitmapCache.entrySet();
            if (entrySet != null) {
                for (Map.Entry<String, Bitmap> entry : entrySet) {
                    Bitmap bitmap = entry.getValue();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            bitmapCache.clear();
            System.gc();
        }
    }

    private void bindListeners() {
        listView.setOnScrollListener(new ScrollHandler(this));
        listView.setOnClickListener(new ImageClickHandler(this));
    }

    /**
     * An empty or null path leaves the previous root path in place.
     */
    private void setRootPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            imageRootPath = ContextUtil.setImageManagerRootPath(path);
        }
    }

    public void setCurrentChapterDetail(WrappedChapterDetail chapterDetail) {
        currentChapterDetail = chapterDetail;
    }

    public WrappedChapterDetail getCurrentChapter() {
        return currentChapterDetail;
    }

    /**
     * Returns an empty string when no chapter is current or the preload manager has no chapter for
     * its id.
     */
    public String getCurrentChapterTitle() {
        String temp = "";
        if (currentChapterDetail != null && preLoadManager != null) {
            Chapter chapter = preLoadManager.getCurrentChapter(currentChapterDetail.getChapterId());
            if (chapter == null) {
                temp = "";
            } else {
                temp = chapter.getChapterName();
            }
        } else {
            temp = "";
        }
        return temp;
    }

    public int getCurrentChapterId() {
        int temp = -1;
        if (currentChapterDetail == null) {
            return temp;
        } else {
            return currentChapterDetail.getChapterId();
        }
    }

    /**
     * Returns true only when chapterId is the current chapter and was not yet marked as
     * downloaded. Loading is paused first and resumed before returning.
     */
    public boolean markChapterDownloaded(int chapterId) {
        pauseLoading();
        boolean result = false;
        if (chapterId != -1 && currentChapterDetail != null) {
            if (currentChapterDetail.getChapterId() == chapterId) {
                if (!currentChapterDetail.isDownLoaded()) {
                    result = true;
                    currentChapterDetail.setDownLoaded(true);
                }
            }
            // The stored detail for this id is marked even when the id is not current; it may be a
            // different object from currentChapterDetail.
            WrappedChapterDetail detail = chapterDetails.get(chapterId);

            if (detail != null) {
                detail.setDownLoaded(true);
            }
            // Unreferenced fetch tasks are dropped while loading is still paused, before loading
            // resumes and the list redraws.
            imageFetcher.clearNoReferenceTasks();
            resumeLoading();
            listView.invalidate();
        } else {
            resumeLoading();
        }
        return result;
    }

    /**
     * Maps a row to its chapter: the helper's chapter id selects the stored detail, which becomes
     * current. The chapter index changes only when the preload manager knows that id.
     */
    public void setReadingPosition(int position) {
        if (chapterDetails != null && chapterDetails.size() != 0) {
            ImageHelper helper = getImageHelper(position);
            if (helper != null) {
                WrappedChapterDetail detail = chapterDetails.get(helper.getChapterId());
                if (detail != null) {
                    setCurrentChapterDetail(detail);
                    int index = preLoadManager.getCurrentComicChapterIndex(helper.getChapterId());
                    if (index != -1) {
                        currentChapterIndex = index;
                    }
                }
            }
        }
    }

    /**
     * Also clears workEnabled, so loads started while paused pass false to the fetcher.
     */
    public void pauseLoading() {
        imageFetcher.setPauseWork(true);
        workEnabled = false;
    }

    public void resumeLoading() {
        imageFetcher.setPauseWork(false);
        workEnabled = true;
    }

    /**
     * Clears messages and resets states 800008, 800009 and 800010 to 800001 around filPosition, so
     * loadImage will fetch those rows again. With size 20, filPosition 5 and filSize 1, rows 2 to
     * 7 are reset. The range starts at 1 at the earliest, and toPosition is clamped to size - 2
     * and excluded, so row 0 and the last two rows are never reset.
     */
    public void reloadImages(int filPosition, int filSize) {
        if (imageHelpers != null) {
            int size = imageHelpers.size();
            if (size != 0) {
                if (filPosition >= 0 && filPosition <= (size - 1)) {
                    int startIndex = filPosition - 2 - filSize;
                    if (startIndex < 1) {
                        startIndex = 1;
                    }

                    int toPosition = filPosition + 2 + filSize;
                    if (toPosition >= size - 1) {
                        toPosition = size - 2;
                    }
                    for (int i = startIndex; i < toPosition; i++) {
                        ImageHelper helper = imageHelpers.get(i);
                        helper.setMessage("");
                        if (helper.getStateCode() == 800010 || helper.getStateCode() == 800009
                                || helper.getStateCode() == 800008) {
                            helper.setStateCode(800001);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears each helper's rect and scale so layout is recomputed, and turns divider rows back
     * into plain rows.
     */
    public void resetLayouts() {
        if (imageHelpers != null && imageHelpers.size() > 0) {
            for (ImageHelper helper : imageHelpers) {
                helper.setmRect(null);
                helper.setScale(1f);
                if (helper.getItemType() == ITEM_TYPE_DIVIDER) {
                    helper.setItemType(ITEM_TYPE_NONE);
                }
            }
        }
        imageFetcher.setPauseWork(false);
    }

    /**
     * Rebuilds every row from list. For each chapter, its page helpers are appended first and then
     * a header with no image, so the header's index is that chapter's endIndex. For two chapters
     * of 3 and 2 total images, the ranges are 0 to 3 and 4 to 6, with headers at rows 3 and 6.
     */
    public void loadPages(List<WrappedChapterDetail> list, ComicDetail detailTemp, int chapterIndex, int chapterId, boolean shouldReset,
                            String rootPath) {
        setRootPath(rootPath);
        if (DataTypeUtils.isEmpty(list) || chapterIndex == -1) {
            // Throws before any data is cleared but after the root path has been changed.
            throw new IllegalArgumentException("the data occur to be error !");
        }
        if (!this.isFirstChapter() && this.isLastChapter()) {
        }
        // comicDetail is assigned before the loop because addChapterImages reads its comic id.
        this.clearData();
        this.currentChapterIndex = chapterIndex;
        this.comicDetail = detailTemp;
        int startIndex = 0;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            WrappedChapterDetail detail = list.get(i);
            PageInfo adapter = new PageInfo();
            addChapterImages(detail);
            adapter.startIndex = startIndex;

            ImageHelper helper = new ImageHelper(null, -1, 800001, -1, "", ITEM_TYPE_CHAPTER_HEADER, detail.getChapterId());
            helper.setComicId(detailTemp.getComicId());
            helper.setIsPraised(detail.isPraise());

            adapter.endIndex = startIndex += detail.getTotalImageCount();
            imageHelpers.add(helper);
            chapterAdapters.append(i, adapter);
            startIndex ++;
        }
        // Passes the negation of shouldReset, then tells observers the data is invalidated.
        listView.setIsResetFirstPosition(!shouldReset);
        notifyDataInvalidated();
    }

    /**
     * chapterId is used as a key into chapterAdapters, meaning a chapter's order from loadPages,
     * and must be below its size. The header at that range's endIndex gets the praise flag and
     * counts, with a null share count stored as 0. A null item throws only in strict mode.
     */
    public void updatePraise(int chapterId, PraiseItem item, boolean isPraised) {
        if (item != null && chapterId >= 0 && chapterId < chapterAdapters.size()) {
            PageInfo adapter = chapterAdapters.get(chapterId);
            ImageHelper helper = imageHelpers.get(adapter.endIndex);
            helper.setIsPraised(isPraised);
            helper.setPraiseCount(item.getTotalPraise());
            Integer share = item.getTotalShare();
            helper.setShareCount(share == null ? 0 : share);
            listView.invalidate();
        } else if (item == null && StrictModeManager.isInStrictMode()) {
            throw new RuntimeException("null PraiseItem 2");
        }
    }

    /**
     * Looks up the range of the current chapter and updates the header at its endIndex. Does
     * nothing when that chapter is not among the loaded ranges.
     */
    public void updateChapterButtons() {
        PageInfo adapter = findCurrentPageInfo();
        if (adapter == null) {
            return;
        }
        ImageHelper helper = imageHelpers.get(adapter.endIndex);
        if (helper != null) {
            helper.setIsNextChapterDisable(isLastChapter());
            helper.setIsPreChapterDisable(isFirstChapter());
            listView.invalidate();
        }
    }

    /**
     * Scans the ranges in key order and matches on the chapter id of the header at each endIndex.
     * Returns the first match, or null if none matches.
     */
    private PageInfo findCurrentPageInfo() {
        int chapterId = getCurrentChapterId();
        for (int i = 0; i < chapterAdapters.size(); i++) {
            PageInfo info = chapterAdapters.valueAt(i);
            ImageHelper header = getImageHelper(info.endIndex);
            if (header != null && header.getChapterId() == chapterId) {
                return info;
            }
        }
        return null;
    }

    /**
     * Makes the chapter at chapterIndex the current one.
     */
    public abstract boolean selectPage(int chapterIndex, WrappedChapterDetail chapterDetail);

    public boolean hasPage(int position) {
        return getImageHelper(position) != null;
    }

    public boolean isChapterLoaded(int pos, WrappedChapterDetail detail) {
        return false;
    }

    public int getFirstPosition() {
        return 0;
    }

    /**
     * The header row of the range keyed size - 1, which is the last chapter because loadPages uses
     * keys 0 to n - 1. Returns 0 when nothing is loaded.
     */
    public int getLastPosition() {
        int ret = 0;
        if (DataTypeUtils.isEmpty(chapterAdapters)) {
            return ret;
        }
        int size = chapterAdapters.size();
        PageInfo adapter = chapterAdapters.get(size - 1);
        ret = adapter.endIndex;
        return ret;
    }

    /**
     * position is a range key as in chapterAdapters, not a row index. Returns null for -1 or an
     * out-of-range key.
     */
    public PageInfo getPageInfo(int position) {
        PageInfo ret = null;
        if (position != -1 && position < chapterAdapters.size()) {
            ret = chapterAdapters.get(position);
        }
        return ret;
    }

    /**
     * Also true when no comic detail or chapter list is known.
     */
    public boolean isLastChapter() {
        if (comicDetail == null || comicDetail.getChapterList() == null || comicDetail.getChapterList().size() <= 0) {
            return true;
        }
        return (currentChapterIndex == comicDetail.getChapterList().size() - 1);
    }

    public boolean isFirstChapter() {
        return (currentChapterIndex == 0);
    }

    public int getCurrentChapterIndex() {
        return currentChapterIndex;
    }

    /**
     * Appends one helper per page of the chapter and records the detail under its id. When the
     * result code is 800001, each Image gets a helper numbered 1, 2, and so on; an empty or
     * missing image list returns early without recording the detail. For any other code,
     * getTotalImageCount placeholders without an Image are added. The second constructor argument
     * is 2 for downloaded chapters and 1 otherwise.
     */
    public void addChapterImages(WrappedChapterDetail chapterDetail) {
        if (chapterDetail != null) {
            List<ImageHelper> helpers = new ArrayList<ImageHelper>();
            List<Image> images = new ArrayList<Image>();
            if (chapterDetail.getJsonResult().getCode() == 800001) {

                if (chapterDetail.getChapterDetail().getImages() == null
                        || (chapterDetail.getChapterDetail().getImages() != null && chapterDetail.getChapterDetail().getImages().size() == 0)) {
                    return;
                }
                int count = 0;
                for (Image image : chapterDetail.getChapterDetail().getImages()) {
                    ImageHelper helper = new ImageHelper(image, chapterDetail.isDownLoaded() ? 2 : 1, chapterDetail.getJsonResult().getCode(),
                            ++count, chapterDetail.getJsonResult().getMessage(), ITEM_TYPE_NONE, chapterDetail.getChapterId());
                    helper.setComicId(comicDetail.getComicId());
                    helpers.add(helper);
                    images.add(image);
                }
            } else {
                for (int i = 1; i <= chapterDetail.getTotalImageCount(); i++) {
                    ImageHelper helper = new ImageHelper(null, chapterDetail.isDownLoaded() ? 2 : 1, chapterDetail.getJsonResult().getCode(), i,
                            chapterDetail.getJsonResult().getMessage(), ITEM_TYPE_NONE, chapterDetail.getChapterId());
                    helper.setComicId(comicDetail.getComicId());
                    helpers.add(helper);
                }
            }
            if (helpers != null && helpers.size() != 0) {
                imageHelpers.addAll(helpers);
            }
            chapterDetails.append(chapterDetail.getChapterId(), chapterDetail);
        }
    }

    public int chapterIdOf(ImageHelper helper) {
        int result = -1;
        result = helper.getChapterId();
        return result;
    }

    public int positionOf(ImageHelper helper) {
        int result = NO_POSITION;
        if (imageHelpers != null && imageHelpers.size() >= 1) {
            result = imageHelpers.indexOf(helper);
        }
        return result;
    }

    /**
     * Returns -1, not 0, when there are no rows.
     */
    public int getImageCount() {
        return imageHelpers != null && imageHelpers.size() >= 1 ? imageHelpers.size() : -1;
    }

    public int getColumnCount() {
        return 1;
    }

    /**
     * Returns null for an empty list or an out-of-range position instead of throwing.
     */
    public ImageHelper getImageHelper(int position) {
        ImageHelper helper = null;
        if (imageHelpers == null || imageHelpers.size() == 0) {
            return null;
        }
        if (position >= 0 && position < imageHelpers.size()) {
            helper = imageHelpers.get(position);
        }
        return helper;
    }

    public void checkImageUrl(ImageHelper helper) {
        if (helper != null) {
            if (helper.getImage() != null) {
                if (TextUtils.isEmpty(helper.getImage().getUrl())) {
                }
            }
        }
    }

    /**
     * Only non-header rows in state 800001, 800009 or 800008 that carry an Image start a load;
     * placeholders return quietly. preload and isFwd are not read here.
     */
    public void loadImage(int index, boolean preload, boolean isFwd) {
        ImageHelper helper = getImageHelper(index);
        if (helper != null && helper.getItemType() != ITEM_TYPE_CHAPTER_HEADER
                && (helper.getStateCode() == 800001 || helper.getStateCode() == 800009 || helper
                        .getStateCode() == 800008)) {

            int chapterId = helper.getChapterId();
            Image image = helper.getImage();
            if (image == null) {
                return;
            }

            boolean isDownloaded = false;

            // The downloaded flag comes from the current chapter, not from the helper's own
            // chapter.
            if (currentChapterDetail == null) {
                isDownloaded = false;
            } else {
                isDownloaded = currentChapterDetail.isDownLoaded();
            }

            String url = image.getUrl();

            int cacheType = -1;
            FileCache cache = null;

            // Downloaded chapters turn off drawable caching and pass their chapter id as the cache
            // type. Other chapters pass a file cache and -1.
            if (isDownloaded) {
                imageFetcher.setIsCacheableDrawble(false);
            } else {
                cache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/image");
            }

            // On a cache hit nothing more happens; the row obtains the bitmap through getBitmap.
            currentBitmap = getBitmap(url);
            if (currentBitmap == null) {
                ImageLoadCallback callback = new ImageLoadCallback(this, url, helper, isDownloaded, index);
                imageFetcher.loadListModeBitmap(url, callback, workEnabled, isDownloaded ? chapterId : cacheType, imageRootPath, cache);

            }
        }
    }

    /**
     * Forward order requests the next two rows and then the previous one; backward order requests
     * the previous two and then the next. For example, position 10 forward loads 11, 12 and then
     * 9.
     */
    public void preloadAround(int position, boolean isFwd) {
        if (isFwd) {
            loadImage(position + 1, false, isFwd);
            loadImage(position + 2, false, isFwd);
            loadImage(position - 1, false, isFwd);
        } else {
            loadImage(position - 1, false, isFwd);
            loadImage(position - 2, false, isFwd);
            loadImage(position + 1, false, isFwd);
        }
    }

    private boolean isBitmapValid(BitmapDrawable drawable) {
        return drawable != null && drawable.getBitmap() != null && !drawable.getBitmap().isRecycled();
    }

    public void addObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    public void removeObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    public void refreshPages() {
        dataSetObservable.notifyChanged();
    }

    public void notifyDataInvalidated() {
        dataSetObservable.notifyInvalidated();
    }

    /**
     * No-op listener that callbacks extend and override only where needed.
     */
    public static class EmptyBitmapLoadListener implements ImageFetcher.BitmapLoadListener {

        @Override
        public void loadStart(ImageView v) {
        }

        @Override
        public void loadComplete(String url, BitmapDrawable bitmap, ImageView v, int code, boolean isLocalFile) {
        }

        @Override
        public void loadUpdateProgress(int progress, String url) {
        }

    };

    /**
     * One chapter's slice of imageHelpers: page rows from startIndex up to the header at endIndex.
     */
    public class PageInfo {

        public int startIndex;

        public int endIndex;

        public int offset;
    }

    /**
     * Access-ordered map (third constructor argument true), so the eldest entry is the one least
     * recently read or written.
     */
    class BitmapLruCache<K, V> extends LinkedHashMap<K, V> {

        private static final long serialVersionUID = 8129043197792251756L;

        private final int maxSize;
        private Bitmap bitmap;

        public BitmapLruCache(int maxSize) {
            super(16, 0.75f, true);
            this.maxSize = maxSize;
        }


        // entries whose position is still visible in the list are kept
        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> lru) {
            // LinkedHashMap calls this after each put and offers only the eldest entry, so the map
            // can stay above maxSize. With a list view present, the entry is evicted only if size
            // exceeds maxSize and its recorded position (-1 if unknown) is not in the visible
            // range. For example, with maxSize 6, a seventh put whose eldest entry sits at a
            // visible position keeps all seven. An evicted bitmap is recycled and its position
            // dropped, but only while bitmapPositions is non-empty.
            boolean result = false;
            String imageUrl = (String) lru.getKey();
            if (!DataTypeUtils.isEmpty(lru) && listView != null) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    int position = bitmapPositions.get(imageUrl) == null ? -1 : bitmapPositions.get(imageUrl);
                    this.bitmap = (Bitmap) lru.getValue();
                    boolean isVisible = listView.isInVisibleRange(position);
                    result = (size() > maxSize) && !isVisible ? true : false;
                }
            } else {
                result = (size() > maxSize) ? true : false;
            }
            if (result) {
                if (!DataTypeUtils.isEmpty(bitmapPositions)) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmapPositions.remove(imageUrl);
                }
            }

            return result;
        }
    }

}
