/*
 * Shows a RecyclerView with pull-to-refresh and a loading or error overlay. The arguments choose
 * list or grid layout and whether pull-to-refresh is on. onCreate picks the layout type and
 * divider and creates the adapter. findViewById finds the views from the XML layout, and
 * onViewCreated installs the layout manager and adapter. startRefresh, the pull gesture and
 * loadDataIfNull call the onLoadStart hook, and a subclass reports the outcome through
 * onLoadComplete or onLoadError, which clear the shared isLoading flag.
 */
package com.fenrotor.phone.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrotor.phone.ui.PullToRefreshView;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.widget.DividerItemDecoration;
import com.fenrotor.phone.ui.widget.RefreshableProgressBar;
import com.u17.dailycomic.R;

import java.util.List;

public class BaseRecyclerFragment extends EmptyLayoutFragment {

    /**
     * Holds VIEW_TYPE_LIST or VIEW_TYPE_GRID; onCreate treats any value other than VIEW_TYPE_LIST
     * as grid.
     */
    public static final String ARG_VIEW_TYPE = "com.fenrotor.phone.ui.fragment.BaseRecyclerFragment.viewtype";
    public static final int VIEW_TYPE_LIST = 0;
    public static final int VIEW_TYPE_GRID = 1;
    private static final String ARG_ENABLE_PULL_REFRESH = "com.fenrotor.phone.ui.fragment.BaseRecyclerFragment.enablepulltofresh";


    private static final String TAG = "BaseRecyclerFragment";

    /**
     * Number of columns in grid mode.
     */
    private static final int SPAN_COUNT = 2;
    private static final int DATASET_COUNT = 60;

    /**
     * Bundle key under which onSaveInstanceState stores the layout type for onViewCreated to
     * restore.
     */
    private static final String KEY_LAYOUT_MANAGER = "layoutManager";

    protected RecyclerView mListView;
    protected PullToRefreshView mRefreshLayout;
    private TextView commentFragmentPlace;
    protected RefreshableProgressBar mRefreshableProgressBar;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected RecyclerView.ItemDecoration mDecoration;
    /**
     * Only takes effect if it is set before setRecyclerViewLayoutManager runs.
     */
    private boolean hasDecoration = true;

    public boolean isHasDecoration() {
        return hasDecoration;
    }

    public void setHasDecoration(boolean hasDecoration) {
        this.hasDecoration = hasDecoration;
    }

    /**
     * Index 0 shows the placeholder text and any other index hides it; needs findViewById to have
     * run.
     */
    protected void changeCommentFragmentPlace(int index) {
        if (index == 0) {
            commentFragmentPlace.setVisibility(View.VISIBLE);
        } else {
            commentFragmentPlace.setVisibility(View.GONE);
        }
    }

    protected void showProgressBar(String msg, int errType) {
        mRefreshableProgressBar.setVisibility(View.VISIBLE);
        mRefreshableProgressBar.showErrorWithDefault(msg, errType);
    }

    protected void showProgressBar() {
        mRefreshableProgressBar.setVisibility(View.VISIBLE);
        mRefreshableProgressBar.showLoading();
    }

    protected void showEmptyText(String msg) {
    }

    /**
     * Checks for null, so calling it before the views are found does nothing.
     */
    protected void setProgressBarIsEmpty(int errType, String msg) {
        if (mRefreshableProgressBar != null) {
            mRefreshableProgressBar.setVisibility(View.VISIBLE);
            mRefreshableProgressBar.showErrorWithDefault(msg, -3);
        }
    }

    public void hideProgressBar() {
        if (mRefreshableProgressBar != null) {
            mRefreshableProgressBar.setVisibility(View.GONE);
        }
    }

    // The type of LayoutManager currently in use
    protected LayoutManagerType mCurrentLayoutManagerType;

    protected BaseRecyclerAdapter mAdapter;

    private int mCurrViewType = VIEW_TYPE_LIST;
    protected boolean mIsEnablePullToRefresh = true;


    /**
     * Packs both options into the arguments, which onCreate reads back.
     */
    public static BaseRecyclerFragment newInstance(int viewType, boolean isEnablePullToRefresh) {
        BaseRecyclerFragment fragment = new BaseRecyclerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_VIEW_TYPE, viewType);
        args.putBoolean(ARG_ENABLE_PULL_REFRESH, isEnablePullToRefresh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the defaults stay in place: list layout with pull-to-refresh. With
        // arguments that lack the pull key, getBoolean returns false.
        if (getArguments() != null) {
            mCurrViewType = getArguments().getInt(ARG_VIEW_TYPE);
            mIsEnablePullToRefresh = getArguments().getBoolean(ARG_ENABLE_PULL_REFRESH);
        }
        if (mCurrViewType == VIEW_TYPE_LIST) {
            mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
            // Only list mode gets a divider; in grid mode mDecoration stays null.
            mDecoration = new DividerItemDecoration(mActivity, 1);
        } else {
            mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
        }
        // The adapter is created before any views exist, so onViewCreated can attach it;
        // subclasses supply their own by overriding createAdapter.
        mAdapter = createAdapter();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A restored layout type takes precedence over the one chosen from the arguments.
        if (savedInstanceState != null) {
            // Restore saved layout manager type.
            mCurrentLayoutManagerType = (LayoutManagerType) savedInstanceState
                    .getSerializable(KEY_LAYOUT_MANAGER);
        }
        setRecyclerViewLayoutManager(mCurrentLayoutManagerType);

        mListView.setAdapter(mAdapter);
        // Shows the loading overlay until the first data arrives.
        if (mAdapter.isDataEmpty()) {
            showProgressBar();
        }

    }

    @Override
    public boolean isInflateFromXml() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_recycler;
    }

    @Override
    protected void findViewById() {
        // Needs the inflated view, so this only runs once getView() is non-null.
        View rootView = getView();
        mListView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mRefreshLayout = (PullToRefreshView) rootView.findViewById(R.id.swiperefresh);
        commentFragmentPlace = (TextView) rootView.findViewById(R.id.comment_fragment_place);
        mRefreshableProgressBar = (RefreshableProgressBar) rootView.findViewById(R.id.refreshableProgressBar);

        // With pull-to-refresh off, the list is taken out of the refresh layout and added as the
        // root's first child, below the other layers; the root must be a FrameLayout.
        if (!mIsEnablePullToRefresh && mRefreshLayout != null && mListView != null) {
            mRefreshLayout.removeView(mListView);
            ((FrameLayout) rootView).removeView(mRefreshLayout);
            ((FrameLayout) rootView).addView(mListView, 0);
        }

    }

    public void setRefreshBarEnable(boolean isEnable) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnabled(isEnable);
        }

    }

    @Override
    protected void setUpListener() {
        if (mIsEnablePullToRefresh) {
            mRefreshLayout.setOnRefreshListener(new PullRefreshListener(this));
        }
    }


    protected BaseRecyclerAdapter createAdapter() {
        return new DefaultRecyclerAdapter(this);
    }

    @Override
    protected void loadDataIfNull() {
        if (mAdapter.isDataEmpty() && !isLoading) {
            onLoadStart(true, true);
        }
    }

    //---------------------api set -------------------------------
    protected void onLoadStart(boolean isRefresh, boolean isFirstPage) {
    }

    /**
     * Single-argument hook; nothing in this class calls it.
     */
    protected void onLoadStart(boolean isRefresh) {
    }

    /**
     * Stops the refresh spinner, clears isLoading so the next load can start, and shows the error
     * overlay with type -2.
     */
    protected void onLoadError(int type, String msg) {
        mRefreshLayout.setRefreshing(false);
        isLoading = false;
        mRefreshableProgressBar.setVisibility(View.VISIBLE);
        mRefreshableProgressBar.showErrorWithDefault(msg, -2);
    }

    /**
     * Replaces the adapter's contents instead of adding to them, then hides the overlay.
     */
    protected void onLoadComplete(List data) {
        mAdapter.clearAll();
        mAdapter.setData(data);
        mRefreshLayout.setRefreshing(false);
        isLoading = false;
        mRefreshableProgressBar.setVisibility(View.GONE);
    }

    /**
     * Shared with PullRefreshListener. It is set when a refresh starts and cleared only by
     * onLoadComplete or onLoadError, so a subclass must call one of them or every later refresh is
     * skipped.
     */
    protected boolean isLoading = false;

    /**
     * Sets the flag before calling the hook and passes isFirstPage as false.
     */
    public void startRefresh() {
        if (!isLoading) {
            mRefreshLayout.setRefreshing(true);
            isLoading = true;
            onLoadStart(true, false);
        }
    }

    /**
     * Keeps the scroll position across a layout change: if item 12 is the first fully visible one,
     * the new manager scrolls to 12.
     */
    public void setRecyclerViewLayoutManager(LayoutManagerType layoutManagerType) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (mListView.getLayoutManager() != null) {
            // The cast also works in grid mode, because GridLayoutManager extends
            // LinearLayoutManager.
            scrollPosition = ((LinearLayoutManager) mListView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }

        switch (layoutManagerType) {
            case GRID_LAYOUT_MANAGER:
                mLayoutManager = new GridLayoutManager(getActivity(), SPAN_COUNT);
                mCurrentLayoutManagerType = LayoutManagerType.GRID_LAYOUT_MANAGER;
                break;
            case LINEAR_LAYOUT_MANAGER:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
                break;
            default:
                mLayoutManager = new LinearLayoutManager(getActivity());
                mCurrentLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT_MANAGER;
        }

        mListView.setLayoutManager(mLayoutManager);
        // The divider is added only in list mode, and only when hasDecoration is still true.
        if (mDecoration != null && hasDecoration) {
            mListView.addItemDecoration(mDecoration);
        }
        mListView.scrollToPosition(scrollPosition);
    }

    // Save currently selected layout manager.
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // Saved so that onViewCreated can restore the same layout after recreation.
        savedInstanceState.putSerializable(KEY_LAYOUT_MANAGER, mCurrentLayoutManagerType);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Enum values are Serializable, which lets them go into the Bundle with putSerializable.
     */
    private enum LayoutManagerType {
        GRID_LAYOUT_MANAGER,
        LINEAR_LAYOUT_MANAGER
    }



}
