/*
 * Adds page-by-page loading to a recycler list fragment. A load starts through onLoadStart, either
 * as a refresh that resets paging to page 1 or as a scroll load fired by ScrollLoadListener when
 * scrolling stops on the last item. Results return to onLoadComplete or onLoadError. mCurrPage,
 * isLoadOver, isRefresh, isReadFromCache and the inherited isLoading are the state shared between
 * these calls.
 */
package com.fenrotor.phone.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrotor.core.util.DataTypeUtils;

import java.util.List;

/**
 * 可显示分页列表的Fragment
 */
public class PagedListFragment extends BaseRecyclerFragment {

    /**
     * Page number for the next request: a refresh resets it to 1, and a scroll load advances it
     * only after a full page of PAGE_SIZE items.
     */
    protected int mCurrPage = 0;

    public static final int PAGE_SIZE = 20;

    /**
     * Set once a page comes back shorter than PAGE_SIZE or empty; scroll loading stays off until a
     * refresh clears it.
     */
    protected boolean isLoadOver = false;

    protected boolean isRefresh = false;

    protected boolean isReadFromCache = false;

    /**
     * Passed to onLoadError when a refresh returns no items, so an override can tell an empty
     * first page from a failed one.
     */
    public static final int STATE_CODE_FIRST_LOAD_EMPTY = -30001;

    private ScrollLoadListener mRecyclerScrollListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRecyclerScrollListener = new ScrollLoadListener();

        onAddFixedView();
    }

    @Override
    protected void setUpListener() {
        super.setUpListener();
        mListView.addOnScrollListener(mRecyclerScrollListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void onAddFixedView() {
        //Override to add fixed views
    }

    @Override
    protected void onLoadStart(boolean isRefresh,boolean isReadFromCache) {
        if (isRefresh) {
            mCurrPage = 1;
            isLoadOver = false;
            if (mAdapter.isDataEmpty()) {
                showProgressBar();
            }
        }
        this.isRefresh = isRefresh;
        this.isReadFromCache = isReadFromCache;
    }

    @Override
    protected void onLoadStart(boolean isRefresh) {
        if (isRefresh) {
            mCurrPage = 1;
            isLoadOver = false;
            if (mAdapter.isDataEmpty()) {
                showProgressBar();
            }
        }
        this.isRefresh = isRefresh;
    }

    @Override
    protected void onLoadError(int errorCode, String msg) {
        isLoading = false;
        if (isRefresh) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onLoadComplete(List data) {
        hideProgressBar();

        // A refresh with data replaces the list; a network refresh moves mCurrPage from 1 to 2
        // whatever the size, and fewer than 20 items, say 12, also ends loading.
        if (isRefresh && !DataTypeUtils.isEmpty(data)) {
            mRefreshLayout.setRefreshing(false);
            mAdapter.setData(data);
            if (data.size() < PAGE_SIZE) {
                isLoadOver = true;
                onLoadOver();
            }
            if (!isReadFromCache) {
                mCurrPage++;
            }
        }
        //刷新后结果为空
        else if (isRefresh && DataTypeUtils.isEmpty(data)) {
            mRefreshLayout.setRefreshing(false);
            isLoadOver = true;
            onLoadError(STATE_CODE_FIRST_LOAD_EMPTY, "");
        }
        //滚动加载成功
        else if (!isRefresh && !DataTypeUtils.isEmpty(data)) {
            // On page 1 with items already shown, as after a cached refresh, the result replaces
            // them instead of appending; for example 20 items on page 3 moves to page 4, while 7
            // items stays on 3 and ends loading.
            if(mCurrPage==1&&!mAdapter.isDataEmpty()) {
                mAdapter.setData(data);
                mCurrPage = data.size() < PAGE_SIZE?mCurrPage:mCurrPage+1;
            }else{
                mAdapter.appendData(data);
                mCurrPage = data.size() < PAGE_SIZE?mCurrPage:mCurrPage+1;
            }
            if (data.size() < PAGE_SIZE) {
                isLoadOver = true;
                onLoadOver();
            }
        }
        // 滚动加载空结果
        else if (!isRefresh && DataTypeUtils.isEmpty(data)) {
            isLoadOver = true;
            onLoadOver();
        }

        // Cleared on every path so ScrollLoadListener can start the next load.
        isLoading = false;
    }

    protected void onLoadOver(){
    }

    @Override
    protected int getLayoutId() {
        return super.getLayoutId();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
    }

    class ScrollLoadListener extends RecyclerView.OnScrollListener{

        private int scrollState = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires only on the change from dragging or settling to idle, so a list already at
            // rest does not load again.
            if (isScrolling() && (newState == RecyclerView.SCROLL_STATE_IDLE)) {
                // The layout manager must be a LinearLayoutManager or a subclass of it such as
                // GridLayoutManager.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
                if (linearLayoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() -1 &&!isLoadOver && !isLoading) {
                    onLoadStart(false,false);
                    // Set after onLoadStart so later idle changes skip loading until
                    // onLoadComplete or onLoadError clears it.
                    isLoading = true;
                }
            }
            this.scrollState = newState;
        }

        private boolean isScrolling(){
            if(scrollState == RecyclerView.SCROLL_STATE_DRAGGING||scrollState == RecyclerView.SCROLL_STATE_SETTLING){
                return true;
            }
            return false;
        }

        public boolean isIdle(){
            return scrollState == RecyclerView.SCROLL_STATE_IDLE;
        }

    }

}
