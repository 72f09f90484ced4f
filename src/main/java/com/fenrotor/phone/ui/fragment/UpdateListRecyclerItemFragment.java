/*
 * Shows one tab of a paged update list, where the slot number picks the source: slot 7 loads the
 * end list and other slots load the weekday list. onLoadStart either tries the file cache first or
 * goes straight to the network; listener objects built with this fragment carry results back. The
 * cache path reports through CacheVisitorListener, and network results end in onLoadComplete,
 * onLoadOver or onLoadError. The base class's isLoading, mCurrPage and mAdapter are shared with
 * those paths, and isLoading guards the retry and click entry points. The list footer switches
 * between a refresh/retry footer and an app-share footer, and onStop hands the shown rows to
 * ComicListSaveService when the cached copy is missing or expired.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.model.UpdateListRecyclerViewItem;
import com.fenrotor.phone.service.ComicListSaveService;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.UpdateListAdapter;
import com.fenrotor.phone.ui.widget.ObservableRecyclerView;
import com.fenrotor.phone.ui.widget.ScrollCallbacks;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;

public class UpdateListRecyclerItemFragment extends PagedListFragment implements View.OnClickListener {

    private static final String TAG = SamplePaginationFragment.class.getSimpleName();

    private static final boolean CHECK_ERR = true;

    private UpdateListAdapter mBinder;

    public final static String BUNDLE_KEY_POS = "pos";
    public VisitResult visitResult;
    /**
     * Footer ids are keys into mAdapter's footer set: 256 for share and 272 for refresh, so both
     * can be tested and removed independently.
     */
    public int LIST_FOOTER_SHARE_ID = 256;
    public int LIST_FOOTER_REFRESH_ID = 256 + 16;
    public int LIST_HEADER_ID = 128;
    /**
     * Stays -1 until the constructor or the "pos" argument sets it; 7 selects the end list, and a
     * negative value makes getListDataFromNetOrCache throw.
     */
    private int mWeekDayPosition = -1;
    /**
     * Assigned only inside ShareFooterViewHolder's constructor, so it stays null until the share
     * footer has been bound.
     */
    public ImageView sharelayout;
    /**
     * 动画
     */
    Animation mRotateAnim;
    /**
     * Built at field initialisation so it already exists when createAdapter hands it to the
     * UpdateListAdapter.
     */
    private UpdateListAdapter.ItemClickListener itemClickListener = new ItemClickHandler(this);

    public UpdateListRecyclerItemFragment() {

    }

    /**
     * A value given here is kept only when the arguments bundle has no "pos" entry, because
     * onCreate reads the bundle with this value as its default.
     */
    public UpdateListRecyclerItemFragment(int position) {
        mWeekDayPosition = position;
    }

    public static class InfoViewHolder extends RecyclerView.ViewHolder {
        public TextView infoText;

        public InfoViewHolder(View itemView) {
            super(itemView);

            infoText = (TextView) itemView.findViewById(R.id.tv_info);
        }
    }

    /**
     * Not static because it writes the fragment's sharelayout field and passes the enclosing
     * fragment to ShareClickListener.
     */
    public class ShareFooterViewHolder extends RecyclerView.ViewHolder {

        public ShareFooterViewHolder(View itemView, final Activity activity) {
            super(itemView);
            sharelayout = (ImageView) itemView.findViewById(R.id.ivShareApp);
            if (sharelayout != null) {

                sharelayout.setOnClickListener(new ShareClickListener(this, UpdateListRecyclerItemFragment.this, activity));
            }
        }
    }

    public interface Callback {
        public void perform();
    }

    public interface ShareListener {
        void onShareClicked();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public SimpleViewHolder(View itemView) {
            super(itemView);
        }

        public SimpleViewHolder(View itemView, final Activity activity) {
            super(itemView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsEnablePullToRefresh = true;
        setHasDecoration(false);
        Bundle b = getArguments();
        if (b != null) {
            // Passing mWeekDayPosition as the default keeps the constructor's value when the key
            // is absent.
            mWeekDayPosition = b.getInt(BUNDLE_KEY_POS, mWeekDayPosition);

        }
        mRotateAnim = AnimationUtils.loadAnimation(mActivity, R.anim.refresh_clock_wise_anti);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // mBinder keeps the inner item adapter, but the UpdateListFooterBinder wrapping it is what
        // gets returned.
        mBinder = new UpdateListAdapter(getActivity(), itemClickListener);
        UpdateListFooterBinder binder = new UpdateListFooterBinder(this, mBinder);
        return binder;
    }

    @Override
    protected void loadDataIfNull() {
        super.loadDataIfNull();
    }

    private String getCacheKey(int pageIndex) {
        String cacheKey = "";
        // Example: slot 3, page 2 gives baseUrl + "update/list?weekday=3&page=2"; slot 7, page 2
        // gives baseUrl + "update/endlist?page=2". The same string names the cache file and, with
        // a prefix, the expiry record.
        if (mWeekDayPosition != 7) {
            cacheKey = String
                    .format(UserPreferences.baseUrl + "update/list?weekday=%d&page=%d", mWeekDayPosition,
                            pageIndex);
        } else {
            cacheKey = String
                    .format(UserPreferences.baseUrl + "update/endlist?page=%d",
                            pageIndex);
        }
        return cacheKey;
    }

    @Override
    protected void onAddFixedView() {
        super.onAddFixedView();
        // After the base class adds its fixed views, the footer starts as the refresh/retry footer
        // rather than the share footer.
        resetFooterViewToLoading();
    }

    /**
     * Removing one footer before adding the other keeps the two footers mutually exclusive; the
     * hasFooter check stops a second refresh footer from being added.
     */
    private void resetFooterViewToLoading() {
        if (mAdapter.hasFooter(LIST_FOOTER_SHARE_ID)) {
            mAdapter.removeFooter(LIST_FOOTER_SHARE_ID);
        }
        if (!mAdapter.hasFooter(LIST_FOOTER_REFRESH_ID)) {
            addRefreshOrRetryFoot();
        }
    }

    private void resetFooterViewToShare() {
        if (mAdapter.hasFooter(LIST_FOOTER_REFRESH_ID)) {
            mAdapter.removeFooter(LIST_FOOTER_REFRESH_ID);
        }
        if (!mAdapter.hasFooter(LIST_FOOTER_SHARE_ID)) {
            addAppshareFoot();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lookup is on the host activity, not this fragment's view; touch interception is
        // wired only when that container exists and the list is an ObservableRecyclerView.
        ViewGroup fl = (ViewGroup) mActivity.findViewById(R.id.main_content);
        if (fl != null && mListView instanceof ObservableRecyclerView) {
            ObservableRecyclerView mRecyclerView = (ObservableRecyclerView) mListView;
            mRecyclerView.setTouchInterceptionViewGroup(fl);
            if (mActivity instanceof ScrollCallbacks) {
                mRecyclerView.setScrollViewCallbacks((ScrollCallbacks) mActivity);
            }
        }
    }

    @Override
    protected void onLoadStart(boolean reset, boolean isFromCache) {
        super.onLoadStart(reset, isFromCache);
        // isFromCache chooses cache-then-network for the current page; otherwise the network is
        // asked directly.
        if (isFromCache) {
            getListDataFromNetOrCache(mWeekDayPosition, mCurrPage);
        } else {
            getListDataFromNet(mWeekDayPosition, mCurrPage);
        }
    }

    public void retryLoadData() {
        // Retries only when no rows are shown and no load is running, and then as a reset load
        // from the network.
        if (mAdapter.isDataEmpty() && !isLoading) {
            onLoadStart(true, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Nothing is saved when the list is empty.
        if (!mAdapter.isDataEmpty()) {
            saveLoadDatas(mAdapter.getDataItems(), mWeekDayPosition);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Writes only when no cache file exists for the key or its expiry record, keyed
     * CACHE_KEY_PREFIX + "_" + cacheKey, has passed CACHE_EXPIRE_TIME. An exception from isExist
     * is printed and leaves isExist false, so a failed check leads to a save. Null or empty items
     * return before anything is queued.
     */
    private void saveLoadDatas(ArrayList<UpdateListRecyclerViewItem> items, int weekday) {
        String cacheKey = getCacheKey(weekday);
        FileCache mFileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/update");
        boolean isExist = false;
        try {
            isExist =
                    mFileCache.isExist(cacheKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String identifKey = UserPreferences.CACHE_KEY_PREFIX
                + "_" + cacheKey;
        boolean isCacheExpire =
                U17Comic.getInstance()
                        .isExpired(identifKey,
                                UserPreferences.CACHE_EXPIRE_TIME);
        if (!isExist || isCacheExpire) {
            if (items == null || DataTypeUtils.isEmpty(items)) {
                return;
            }
            ComicListSaveService.enqueueSave(getActivity(), null, items,
                    cacheKey, "/u17dailycomic/cache/update", identifKey);
        }

    }


    /**
     * Returns null for a null or empty list; otherwise it copies non-null items in order, skipping
     * nulls. The counter counts added items and the break fires once it reaches 11, so at most 11
     * items are returned.
     */
    public ArrayList<UpdateListRecyclerViewItem> subCacheList(ArrayList<UpdateListRecyclerViewItem> list) {

        if (list == null || DataTypeUtils.isEmpty(list)) {
            return null;
        }

        ArrayList<UpdateListRecyclerViewItem> subList = new ArrayList<UpdateListRecyclerViewItem>();


        int i = 0;
        for (UpdateListRecyclerViewItem item : list) {
            if (item == null) {
                continue;
            }

            if (i > 10) {

                break;
            }
            subList.add(item);
            i++;
        }

        return subList;
    }

    private void getListDataFromNetOrCache(int weekDay, int pageIndex) {
        // Pages start at 1, so page 0 or a negative slot (the -1 default) throws here instead of
        // reading the cache.
        if (weekDay < 0 || pageIndex <= 0) {
            throw new IllegalStateException("params error");
        }

        boolean result = false;
        // A cache exception is printed and treated as a miss, so the network request below runs
        // instead.
        try {
            result = getListDataFromCache(weekDay);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!result) {
            getListDataFromNet(weekDay, pageIndex);
        }

    }

    /**
     * Returns true as soon as an asynchronous read has been started, not when data has arrived.
     * The rows are delivered later through CacheVisitorListener, and isLoading is set first
     * so retries and clicks are ignored meanwhile.
     */
    private boolean getListDataFromCache(final int weekDay) throws Exception {
        boolean result = false;

        String cacheKey = getCacheKey(weekDay);
        FileCache mFileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/update");
        // A hit needs both a file cache and an existing file for the key; the visitor then reads
        // the list asynchronously through the shared single strategy.
        if (mFileCache != null && mFileCache.isExist(cacheKey)) {
            this.isLoading = true;
            ModelJsonCacheVisitor<UpdateListRecyclerViewItem> cacheVisitor = new ModelJsonCacheVisitor<UpdateListRecyclerViewItem>(
                    mFileCache, mActivity);
            cacheVisitor.setReadList(cacheKey);
            cacheVisitor.setAsynVisitor(true);
            cacheVisitor.setVisitorListener(new CacheVisitorListener(this, weekDay));
            U17Comic.getInstance().getSingleDsStrategy()
                    .startVisitor(cacheVisitor);
            result = true;
        }
        return result;
    }

    private void clearSpecificListData(int pageIndex) {
        String cacheKey = getCacheKey(pageIndex);
        FileCache mFileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/update");
        // A failure while removing is swallowed, so clearing is best effort.
        if (mFileCache != null && mFileCache.isExist(cacheKey)) {
            try {
                mFileCache.remove(cacheKey);
            } catch (Exception e) {

            }
        }
    }


    final void getListDataFromNet(int weekday, int pageIndex) {
        // a network result is not a cached one: it advances the page
        isReadFromCache = false;
        if (!isLoading) {
            isLoading = true;
        }
        // Slot 7 goes to the end-list request and any other slot to the weekday request, matching
        // the split in getCacheKey.
        if (weekday != 7) {
            getWeekDayDataFromNet(weekday, pageIndex);
        } else {
            getEndDataFromNet(pageIndex);
        }
    }


    private void getWeekDayDataFromNet(int weekday, int pageIndex) {
        LogUtil.writeLogToFile(TAG + " getWeekDayDataFromNet",
                "weekDay:" + weekday + ",pageIndex:" + pageIndex);

        // WeekDayDataListener holds this fragment and delivers the response back into it.
        ApiRequests
                .requestUpdateList(
                        new WeekDayDataListener(this)
                        , getActivity()
                        , weekday
                        , pageIndex
                        , -1);

    }

    private void getEndDataFromNet(int pageIndex) {
        ApiRequests
                .requestUpdateEndList(
                        new EndDataListener(this)
                        , getActivity()
                        , pageIndex
                        , -1);
    }

    final void onLoadFromCacheSucc(List data) {
        // An empty cache result returns early, leaving the progress bar and refresh state as they
        // were.
        if (DataTypeUtils.isEmpty(data)) {
            return;
        }

        hideProgressBar();
        mRefreshLayout.setRefreshing(false);
        mAdapter.setData(data);
        visitResult = new VisitResult();
        visitResult.setCode(1);
        // Code 1 is the same value used when the refresh footer is added and when a footer retry
        // starts; onLoadError sets -1.
        mAdapter.updateItemData(LIST_FOOTER_REFRESH_ID, visitResult, 1);

    }

    @Override
    protected void onLoadComplete(List data) {
        super.onLoadComplete(data);
        // A refresh that returns no rows while old rows are shown clears the adapter and deletes
        // the matching cache file, so stale rows are not reloaded.
        if (isRefresh && DataTypeUtils.isEmpty(data) && !mAdapter.isDataEmpty()) {
            mAdapter.setData(null);
            clearSpecificListData(mWeekDayPosition);
        }
        // While more pages remain, the refresh footer is reset to code 1 after each page that
        // leaves rows on screen.
        if (!isLoadOver && !mAdapter.isDataEmpty()) {
            visitResult = new VisitResult();
            visitResult.setCode(1);
            mAdapter.updateItemData(LIST_FOOTER_REFRESH_ID, visitResult, 1);
        }
        // sharelayout is only assigned once ShareFooterViewHolder has been created.
        if (sharelayout != null) {
            sharelayout.setImageDrawable(getResources().getDrawable(R.mipmap.icon_app_unshare));
        }
    }

    @Override
    protected void onLoadOver() {
        super.onLoadOver();
        // Once every page is loaded, the refresh footer is swapped for the share footer.
        resetFooterViewToShare();
    }


    @Override
    protected void onLoadError(int errCode, String errMsg) {
        super.onLoadError(errCode, errMsg);
        // Error -30001 gets its own message and state -3 and returns before the empty-list check
        // below.
        if (errCode == -30001) {
            showProgressBar("今天暂时没有数据", -3);
            return;
        }

        // With no rows a full-screen retry message is shown; with rows already shown they stay and
        // only the footer switches to -1.
        if (mAdapter.isDataEmpty()) {
            showProgressBar("加载失败，请点击重试", -1);
        } else {
            hideProgressBar();
            visitResult = new VisitResult();
            visitResult.setCode(-1);
            mAdapter.updateItemData(LIST_FOOTER_REFRESH_ID, visitResult, 1);
        }
    }

    @Override
    protected void setUpListener() {
        super.setUpListener();
        // Clicks on the progress bar reach onClick, where the refresh_layout case restarts a reset
        // load.
        mRefreshableProgressBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_layout:
                if (!isLoading) {
                    onLoadStart(true, false);
                }
                break;
            // A footer retry marks the footer with code 1 and requests the current page straight
            // from the network, without going through onLoadStart or the cache.
            case R.id.udpate_list_footer_refresh_layout:
                if (!isLoading) {
                    visitResult = new VisitResult();
                    visitResult.setCode(1);
                    mAdapter.updateItemData(LIST_FOOTER_REFRESH_ID, visitResult, 1);
                    getListDataFromNet(mWeekDayPosition, mCurrPage);
                }
                break;
        }
    }

    /**
     * 添加刷新按钮或者重试按钮。
     */
    private void addRefreshOrRetryFoot() {
        // Each call replaces the shared visitResult field with a new code-1 result that becomes
        // the footer's data.
        if (mAdapter != null) {
            visitResult = new VisitResult();
            visitResult.setCode(1);
            mAdapter.addFooter(LIST_FOOTER_REFRESH_ID, visitResult,
                    R.layout.ui_update_list_refresh_footer, 1, R.layout.ui_update_list_refresh_footer,
                    new RefreshFootListener( UpdateListRecyclerItemFragment.this ) );
        }
    }

    /**
     * 添加appshare页面。
     */
    private void addAppshareFoot() {
        if (mAdapter != null) {
            // The share footer's data is a fixed string; its behaviour comes from the layout and
            // ShareFootListener.
            mAdapter.addFooter(LIST_FOOTER_SHARE_ID, "这是一个footerview",
                    R.layout.ui_appshare_footer, 1, R.layout.ui_appshare_footer,
                    new ShareFootListener( UpdateListRecyclerItemFragment.this ) );
        }
    }
}
