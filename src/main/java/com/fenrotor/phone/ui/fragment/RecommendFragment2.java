/*
 * Shows a paged recommend list for one group: the first load reads a file cache when one exists,
 * and later loads come from the network, with a footer row that reports loading, end of data or an
 * error. Cache and network results come back through RecommendMoreInfosCacheListener and
 * RecommendMoreInfosRemoteListener, which call onLoadComplete or onLoadError. The fragment
 * registers with the praise manager in onCreate and unregisters in onDestroy; item-state changes
 * redraw the adapter, and onPraiseDataInited requests a page or starts a refresh. On pause, the
 * shown rows are queued to ComicListSaveService when the cache file is missing or expired.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.fenrotor.phone.listener.OnPositionCallback;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.manager.RecommendPagePraiseManager;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.model.RecommendMoreInfos;
import com.fenrotor.phone.service.ComicListSaveService;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.GroupHeaderAdapter;
import com.fenrotor.phone.ui.adapter.binder.RecommendAdapter;
import com.fenrotor.phone.ui.adapter.holder.ComicChapterViewHolder;
import com.u17.dailycomic.R;

import java.util.List;

public class RecommendFragment2 extends PagedListFragment implements View.OnClickListener, RecommendPagePraiseManager.OnItemStateChangeListener {
    private static final int FOOTER_VIEW_TYPE_ID = 10001;
    /**
     * The date group decides whether the adapter groups rows under headers, and the id picks the
     * group whose pages and cache file are used.
     */
    public static final String KEY_DATE_GROUP = "bundle_date_group";
    public static final String KEY_ID = "bundle_key_id";
    public static final String KEY_TITLE = "bundle_key_title";
    /**
     * This one value plays three roles: the footer state code for loading, the date group value
     * that turns grouping on, and the last argument of the adapter's footer calls.
     */
    private static final int LOAD_MORE_MODE = 1;
    private Animation refreshAnimation;
    private int dateGroup;
    private DataBaseUtils dbUtils;
    private FileCache fileCache;
    /**
     * Holds the footer's first data object; updateFooterState replaces the footer data with a new
     * VisitResult each time.
     */
    private VisitResult footerResult;

    /**
     * This key is used to add, look up and update the single footer in the adapter.
     */
    public int footerViewType = 272;
    int groupId;

    /**
     * Shared with RecommendDataObserver, which invalidates its header cache on each full data
     * change.
     */
    com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration itemDecoration;
    /**
     * Set in onCreate when this group's praise-state update time has expired;
     * RecommendMoreInfosRemoteListener reads it to decide whether to write praise state to the
     * database.
     */
    boolean shouldSaveCache = false;
    private ModelJsonCacheVisitor<RecommendMoreInfos> cacheVisitor = null;
    /**
     * Passed to RecommendAdapter in createAdapter to handle comment, share and praise taps on
     * rows.
     */
    private OnPositionCallback itemListener = new RecommendItemActionListener(this);

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }

        public FooterViewHolder(View itemView, Activity activity) {
            super(itemView);
        }
    }

    /**
     * This override binds only footer rows, whose data is a VisitResult; its code picks the
     * footer's icon, text and click behaviour.
     */
    class RecommendListAdapter extends GroupHeaderAdapter<ComicListItem, ComicChapterViewHolder> {
        public RecommendListAdapter(RecommendAdapter adapter, boolean needGroup) {
            super(adapter, needGroup);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, Object dataItem) {
            if (((BaseRecyclerAdapter.DataItem) dataItem).viewType == R.layout.ui_update_list_refresh_footer) {
                VisitResult visitResult = (VisitResult) ((BaseRecyclerAdapter.DataItem) dataItem).data;
                View itemView = holder.itemView;
                // Code 1 shows the spinning icon with no click handler; code 10001 hides the icon
                // (4 is INVISIBLE) and shows an end message; a null result or any other code shows
                // a retry message and routes footer clicks to onClick.
                if (visitResult == null || visitResult.getCode() != LOAD_MORE_MODE) {
                    if (visitResult == null || visitResult.getCode() != 10001) {
                        RecommendFragment2.this.setFooterState(itemView, null, 0, RecommendFragment2.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u70b9\u51fb\u91cd\u8bd5");
                    } else {
                        RecommendFragment2.this.setFooterState(itemView, null, 4, null, "\u5df2\u7ecf\u52a0\u8f7d\u5168\u90e8\u5185\u5bb9");
                    }
                } else {
                    RecommendFragment2.this.setFooterState(itemView, RecommendFragment2.this.refreshAnimation, 0, null, "\u6b63\u5728\u52a0\u8f7d\u4e2d");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so groupId and dateGroup are already set
        // when the base class setup runs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This literal is the same key as KEY_ID.
            this.groupId = bundle.getInt("bundle_key_id");
            this.dateGroup = bundle.getInt(KEY_DATE_GROUP);
        }

        super.onCreate(savedInstanceState);
        this.mIsEnablePullToRefresh = true;
        this.refreshAnimation = AnimationUtils.loadAnimation(this.mActivity, R.anim.refresh_clock_wise_anti);
        new U17Comic();
        // The cache files for this fragment live in this directory, the same one
        // saveRecommendCache passes to ComicListSaveService.
        this.fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/comiccenter/data");
        this.cacheVisitor = new ModelJsonCacheVisitor<>(this.fileCache, getActivity());
        this.dbUtils = U17Comic.getInstance().getDataBase();
        // This registration pairs with the unregister in onDestroy; while registered,
        // onPraiseDataInited and onItemStateChanged can be called.
        U17Comic.getInstance().praiseManager.registerListener(this);
        // The key ends in the group id, so each group has its own expiry;
        // RecommendMoreInfosRemoteListener stamps the same key after writing.
        this.shouldSaveCache = U17Comic.getInstance().isExpired(UserPreferences.KEY_PRAISE_STATE_UPDATE_TIME + this.groupId, UserPreferences.PRAISE_STATE_UPDATE_INTERVAL);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This check has no body and does nothing. The cast below assumes the adapter is a
        // com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter.
        if (!(this.mAdapter == null || (this.mAdapter instanceof com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter))) {
        }
        // The decoration is created once, around the adapter present at that time, and reused when
        // the view is created again; each new list view gets it added.
        if (this.itemDecoration == null) {
            this.itemDecoration = new com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration((com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter) this.mAdapter);
        }
        this.mListView.addItemDecoration(this.itemDecoration);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The rows shown now are handed to saveRecommendCache; an empty adapter skips the save.
        if (this.mAdapter != null && !this.mAdapter.isDataEmpty()) {
            saveRecommendCache(this.dateGroup, this.mAdapter.getDataItems());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        U17Comic.getInstance().praiseManager.unregisterListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_layout:
                // isLoading stops a second load from starting while one is running.
                if (!isLoading) {
                    onLoadStart(true, false);
                }
                break;
            case R.id.udpate_list_footer_refresh_layout:
                // A footer retry first switches the footer to loading, then requests the next page
                // without counting as a pull refresh.
                if (!isLoading) {
                    updateFooterState(LOAD_MORE_MODE);
                    onLoadStart(false, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPraiseDataInited() {
        // With no rows, a page is requested; with rows, they are redrawn with the current praise
        // state and a refresh is started.
        if (this.mAdapter == null || this.mAdapter.isDataEmpty()) {
            requestRecommendPage();
        } else {
            this.mAdapter.notifyDataSetChanged();
            startRefresh();
        }
    }

    @Override
    public void onItemStateChanged() {
        if (this.mAdapter != null) {
            this.mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // Rows are grouped under headers only when dateGroup equals 1.
        return new RecommendListAdapter(new RecommendAdapter(getActivity(), this.itemListener), this.dateGroup == LOAD_MORE_MODE);
    }

    @Override
    protected void onLoadStart(boolean isPullRefresh, boolean isFirstLoad) {
        super.onLoadStart(isPullRefresh, isFirstLoad);
        // The first load tries the file cache; every other load, whether pull refresh or footer
        // retry, goes to the network.
        if (isFirstLoad) {
            loadFromCacheOrRequest();
        } else {
            requestRecommendPage();
        }
    }

    @Override
    protected void onLoadComplete(List data) {
        super.onLoadComplete(data);
        // A refresh that returns nothing while rows are still shown deletes this group's cache
        // file, so the next first load goes to the network.
        if (this.isRefresh && DataTypeUtils.isEmpty(data) && !this.mAdapter.isDataEmpty()) {
            removeCachedRecommend();
        }

        // The footer shows loading only while more pages remain and the list has rows.
        if (!(this.isLoadOver || this.mAdapter.isDataEmpty())) {
            updateFooterState(LOAD_MORE_MODE);
        }
    }

    private void removeCachedRecommend() {
        try {
            // The cache file is named "recommend_" plus the group id, so group 5 uses recommend_5;
            // cache errors are printed and otherwise ignored.
            if (this.fileCache.isExist("recommend_" + this.groupId)) {
                this.fileCache.remove("recommend_" + this.groupId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoadOver() {
        super.onLoadOver();
        // 10001 is the code bindItem turns into the end-of-data footer.
        updateFooterState(10001);
    }

    @Override
    protected void onLoadError(int errCode, String errMsg) {
        super.onLoadError(errCode, errMsg);
        // Code -30001 shows a no-data message with state -3; with no rows, a full-screen message
        // offers a retry; with rows already shown, only the footer switches to its error state
        // through code -1.
        if (errCode == -30001) {
            showProgressBar("今天暂时没有数据", -3);
        } else if (this.mAdapter.isDataEmpty()) {
            showProgressBar("加载失败，请点击重试", -1);
        } else {
            updateFooterState(-1);
        }
    }

    @Override
    protected void setUpListener() {
        super.setUpListener();
        // Clicks on this progress bar reach onClick, which acts on them by view id.
        this.mRefreshableProgressBar.setOnClickListener(this);
        this.mAdapter.registerAdapterDataObserver(new RecommendDataObserver(this));
    }

    private void updateFooterState(int state) {
        // The footer is added on the first state update; after that only its data is replaced,
        // with a VisitResult that carries the state code.
        if (!this.mAdapter.hasFooter(this.footerViewType)) {
            addFooter();
        }
        VisitResult result = new VisitResult();
        result.setCode(state);
        this.mAdapter.updateItemData(this.footerViewType, result, LOAD_MORE_MODE);
    }

    private void addFooter() {
        this.footerResult = new VisitResult();
        this.footerResult.setCode(LOAD_MORE_MODE);
        // The footer layout id is given both as the row's view type and as its layout, and
        // FooterViewHolderFactory inflates the same layout.
        this.mAdapter.addFooter(this.footerViewType, this.footerResult, R.layout.ui_update_list_refresh_footer, LOAD_MORE_MODE, R.layout.ui_update_list_refresh_footer, new FooterViewHolderFactory(this));
    }

    private void requestRecommendPage() {
        // a network result is not a cached one: it advances the page
        isReadFromCache = false;
        // The result comes back to RecommendMoreInfosRemoteListener, which calls onLoadComplete or
        // onLoadError; mCurrPage and PAGE_SIZE come from the base class.
        ApiRequests.requestRecommendMore(new RecommendMoreInfosRemoteListener(this), getActivity(), this.groupId, this.mCurrPage, PAGE_SIZE);
    }

    private void loadFromCacheOrRequest() {
        boolean exist = false;
        // If the existence check throws, exist stays false and the method falls through to a
        // network request.
        try {
            exist = this.fileCache.isExist("recommend_" + this.groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (exist) {
            RecommendMoreInfosCacheListener listener = new RecommendMoreInfosCacheListener(this);
            this.cacheVisitor.setVisitorListener(listener);
            // The cache is read asynchronously; RecommendMoreInfosCacheListener delivers the rows
            // and then starts praise data initialisation.
            this.cacheVisitor.setAsynVisitor(true);
            this.cacheVisitor.setReadSigleBean("recommend_" + this.groupId);
            U17Comic.getInstance().getSingleDsStrategy().startVisitor(this.cacheVisitor);
            // Returning here keeps the cache path from also sending a network request.
            return;
        }
        requestRecommendPage();
    }

    private void saveRecommendCache(int grouping, List<ComicListItem> items) {
        boolean fileCacheExist = false;
        try {
            fileCacheExist = this.fileCache.isExist("recommend_" + this.groupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isExpired = U17Comic.getInstance().isExpired(UserPreferences.KEY_RECOMMEND_CACHE_TIME + this.groupId, UserPreferences.RECOMMEND_CACHE_INTERVAL);
        // A save needs rows, plus either no cache file yet or an expired save time for this group;
        // an existing file saved within RECOMMEND_CACHE_INTERVAL is left alone.
        if (!DataTypeUtils.isEmpty(items) && (!fileCacheExist || isExpired)) {
            RecommendMoreInfos moreInfos = new RecommendMoreInfos();
            moreInfos.setGrouping(grouping);
            moreInfos.setMoreInfos(items);
            // The last argument is the same group-suffixed preference key used in the expiry check
            // above.
            ComicListSaveService.enqueueSave(this.mActivity, moreInfos, null, "recommend_" + this.groupId, "/u17dailycomic/comiccenter/data", new StringBuilder(UserPreferences.KEY_RECOMMEND_CACHE_TIME).append(this.groupId).toString());
        }
    }

    /**
     * visible takes View visibility values (0 visible, 4 invisible); a null animation or listener
     * clears the one set before, which matters because footer holders are reused.
     */
    private void setFooterState(View footer, Animation animation, int visible, View.OnClickListener onClickListener, String text) {
        View root = footer.findViewById(R.id.udpate_list_footer_refresh_layout);
        root.setBackgroundColor(Color.parseColor("#f0eff5"));
        ImageView imageView = (ImageView) footer.findViewById(R.id.ui_update_list_refresh_footer_refresh_icon);
        TextView textView = (TextView) footer.findViewById(R.id.tv_info);
        imageView.setAnimation(animation);
        imageView.setVisibility(visible);
        root.setOnClickListener(onClickListener);
        textView.setText(text);
    }
}
