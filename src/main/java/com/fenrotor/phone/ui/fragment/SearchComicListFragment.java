/*
 * Shows paged comic search results for a keyword taken from the fragment arguments. Each load asks
 * `ApiRequests` for page `mCurrPage` of `PAGE_SIZE` items, with `SearchComicListListener` as
 * callback; results are handled in `onLoadComplete` and `onLoadError`. A footer marked with
 * `FooterState` offers load-more and is removed once loading is over. Error code -30001 shows a
 * no-result message and reveals a horizontal row of recommendations fetched through `BfdAgent`.
 * Every completed load reports the search, with user id and empty flag, to `BfdAgent`.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarizo.mobile.BfdAgent;
import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.ui.ComicDetailActivity;
import com.fenrotor.phone.ui.PullToRefreshView;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.SearchRecommendAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.fenrotor.phone.ui.adapter.holder.BaseItemViewHolder;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchComicListFragment extends PagedListFragment implements View.OnClickListener, OnItemClickListener {

    private static final boolean DEBGU = false;

    private static final String TAG = SamplePaginationFragment.class.getSimpleName();

    public static final String KEY = "KeyWord";
    /**
     * Stays null without arguments, and then no request is ever sent.
     */
    private String sKeyWord;
    private ComicItemAdapter mBinder;

    /**
     * Starts at 0 and only changes in `onLoadComplete` and in the non-30001 branch of
     * `onLoadError`, so it can carry over from an earlier load.
     */
    private int isEmpty;//1表示空 0表示不空
    private LinearLayout mBottomLayout;
    private RecyclerView mRecommendLv;

    public int LIST_FOOTER_ID = 0x100;

    Animation mRotateAnim;
    SearchRecommendAdapter mRecommendAdapter;
    ArrayList<ComicListItem> recommendComicList;
    public SearchComicListFragment() {
        // Created here so the list is non-null before any recommendation result arrives.
        recommendComicList = new ArrayList<ComicListItem>();
    }

    @Override
    protected void findViewById() {
        super.findViewById();
        // Replaces the refresh layout set up by the base class with a freshly built
        // `PullToRefreshView`.
        mRefreshLayout = new PullToRefreshView(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRotateAnim = AnimationUtils.loadAnimation(mActivity, R.anim.refresh_clock_wise_anti);
        Bundle bundle = getArguments();
        if (bundle != null) {
            sKeyWord = bundle.getString(KEY);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // `rootView` comes from the base class and is ready once `super.onViewCreated` returns.
        mBottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_u17_recommend);
        mRecommendLv = (RecyclerView) mBottomLayout.findViewById(R.id.id_u17recommend_recycler_view);
        //横向排列
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The recommendation row scrolls sideways.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecommendLv.setLayoutManager(layoutManager);
        mRecommendAdapter = new SearchRecommendAdapter(getActivity());
        mRecommendLv.setAdapter(mRecommendAdapter);

        // Hidden until a no-result error reveals it.
        mBottomLayout.setVisibility(View.GONE);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        mBinder = new ComicItemAdapter(getActivity());
        return new SearchFooterBinder(this, mBinder);
    }

    @Override
    protected void onAddFixedView() {

        super.onAddFixedView();

        // The footer carries `FooterState.Start` as its data at position 1 and is built by
        // `SearchFooterFactory`.
        mAdapter.addFooter(LIST_FOOTER_ID, FooterState.Start,
                R.layout.ui_update_list_refresh_footer, 1,
                R.layout.ui_update_list_refresh_footer, new SearchFooterFactory(this));
    }

    @Override
    protected void onLoadStart(boolean isRefresh, boolean isHideProgressBar) {
        super.onLoadStart(isRefresh);
        // With an empty or missing keyword no request is sent.
        if (!TextUtils.isEmpty(sKeyWord)) {
            getSearchResultFromNet(sKeyWord);
        }
    }

    private void getSearchResultFromNet(String pKeyWord) {

        ApiRequests.requestSearch(new SearchComicListListener(SearchComicListFragment.this), getActivity(), pKeyWord, mCurrPage, PAGE_SIZE);
    }

    @Override
    protected void onLoadComplete(List result) {
        super.onLoadComplete(result);
        // A refresh that returns nothing while old rows are still shown clears the list and marks
        // the search empty.
        if (isRefresh && DataTypeUtils.isEmpty(result) && !mAdapter.isDataEmpty()) {
            mAdapter.setData(null);
            isEmpty = 1;
        }

        // While more pages remain and rows exist, the footer goes back to `Start` and the search
        // is marked non-empty. If neither branch applies, for example a first refresh that returns
        // nothing into an already empty list, `isEmpty` keeps its previous value (0 at first).
        if (!isLoadOver && !mAdapter.isDataEmpty()) {
            mAdapter.updateItemData(LIST_FOOTER_ID, FooterState.Start, 1);
            isEmpty = 0;
        }

        // A user id of -1 stands for no signed-in user.
        int nUserId = U17Comic.getCurrentUser() == null ? -1 : U17Comic.getCurrentUser().getUserId();
        Map<String, String> map = new HashMap<>();
        map.put("uid", String.valueOf(nUserId));
        map.put("emp", String.valueOf(isEmpty));
        BfdAgent.onSearch(getActivity(), sKeyWord, map);
    }

    @Override
    protected void onLoadOver() {
        super.onLoadOver();
        // The check keeps a repeated load-over from removing a footer that is already gone.
        if (mAdapter.hasFooter(LIST_FOOTER_ID)) {
            mAdapter.removeFooter(LIST_FOOTER_ID);
        }
    }

    @Override
    protected void onLoadError(int errorCode, String errorDesc) {
        super.onLoadError(errorCode, errorDesc);
        // -30001 is handled as "no results": a message with code -3 is shown, the recommendation
        // row appears, and recommendations are requested; `isEmpty` is left unchanged on this
        // path.
        if (errorCode == -30001) {
            showProgressBar("找遍地球都木有,我哭晕喵!", -3);
            mBottomLayout.setVisibility(View.VISIBLE);
            getRecommendFormNet();
        } else {
            // A retry message (code -2) appears only when no rows are shown; otherwise the list
            // stays and the progress bar is hidden.
            if (mAdapter.isDataEmpty()) {
                showProgressBar("加载失败，请点击重试", -2);
            } else {
                hideProgressBar();
            }
            isEmpty = 1;
        }
    }

    @Override
    public void onItemClick(View pView, int pPosition) {
        // The position is looked up in `mAdapter`; the chosen comic's id goes to
        // `ComicDetailActivity` under "extra_int_comicid".
        ComicListItem comicListItem = (ComicListItem) mAdapter.getItem(pPosition);
        LogUtil.writeLogToFile(this.getClass().getCanonicalName(), "onItemClick");
        Intent intent = new Intent(getActivity(), ComicDetailActivity.class);
        intent.putExtra("extra_int_comicid", comicListItem.getComicId());
        startActivity(intent);
    }

    @Override
    public void onClick(View pView) {
        final int id = pView.getId();
        switch (id) {
            case R.id.refresh_layout:
                // Reloads from the start as a refresh, but clicks during a load are ignored.
                if (!isLoading) {
                    onLoadStart(true, false);
                }
                break;

            case R.id.udpate_list_footer_refresh_layout:
                //如果正在加载, 什么也不做,否则加载footer refresh
                if (!isLoading) {
                    // Resets the footer to `Start`, then loads the next page without refreshing.
                    mAdapter.updateItemData(LIST_FOOTER_ID, FooterState.Start, 1);
                    onLoadStart(false, false);
                }

                break;
        }
    }

    @Override
    protected void setUpListener() {
        super.setUpListener();

        // Relies on `createAdapter` having run so that `mBinder` is non-null.
        mBinder.setItemListener(this);
        mRefreshableProgressBar.setOnClickListener(this);
    }

    private void getRecommendFormNet() {
        RecommendDataCallback handler = new RecommendDataCallback(this);
        int nUserId = U17Comic.getCurrentUser() == null ? -1 : U17Comic.getCurrentUser().getUserId();
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(nUserId));
        map.put("kw", sKeyWord);
        // Sends the user id and the search keyword with the recommendation request;
        // `RecommendDataCallback` receives the answer.
        BfdAgent.recommend(getActivity(), "YOUR_BFD_RECOMMEND_ID", map, handler);
    }

    /**
     * Passed as the footer's data to `addFooter` and `updateItemData`.
     */
    static enum FooterState {
        Start,
        End,
    }

    static class PlainViewHolder extends RecyclerView.ViewHolder {
        public PlainViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds a `ComicListItem` to a `ComicItemHolder`, filling in name, author and latest chapter.
     * The cover is loaded through the shared `ImageFetcher` with a file cache under the search
     * cache path.
     */
    private class ComicItemAdapter extends BaseRecyclerItem {

        private OnItemClickListener itemListener;
        private FileCache fileCache;
        private ImageFetcher imageFetcher;

        public ComicItemAdapter(Context pContext) {
            super(pContext);
            imageFetcher = U17Comic.getInstance().getImageFetcher();
            fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/search");
        }

        @Override
        public void bind(RecyclerView.ViewHolder pViewHolder, Object pObject, int pPosition) {
            ComicListItem comicListItem = (ComicListItem) pObject;
            ComicItemHolder comicItemHolder = (ComicItemHolder) pViewHolder;
            comicItemHolder.line1View.setText(comicListItem.getName());
            comicItemHolder.line3View.setText(comicListItem.getsAuthorName());
            comicItemHolder.line2View.setText("已更新至" + comicListItem.getLatestUpdateChapter());
            // An empty cover URL sets the placeholder directly. This also clears any image left in
            // a recycled holder.
            if (!DataTypeUtils.isEmpty(comicListItem.getCover())) {
                imageFetcher.loadBitmap(comicListItem.getCover(),
                        comicItemHolder.imageView,
                        R.mipmap.bg_comic_detail_item_default_image,
                        true, fileCache);
            } else {
                comicItemHolder.imageView.setImageResource(R.mipmap.bg_comic_detail_item_default_image);
            }
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder() {
            View view = LayoutInflater.from(context).inflate(R.layout.ui_list_item, null, false);
            // The listener is handed over when the holder is built. `setItemListener` must
            // therefore be called before holders are created, and later changes do not reach
            // existing holders.
            return new ComicItemHolder(view, itemListener);
        }

        public void setItemListener(OnItemClickListener pItemListener) {
            this.itemListener = pItemListener;
        }
    }

    /**
     * Holds the row views; the side button and check area are always hidden in search results.
     */
    private class ComicItemHolder extends BaseItemViewHolder {
        TextView line1View;
        ImageView imageView;
        TextView line2View;
        TextView line3View;
        TextView line2ButtonView;
        RelativeLayout checkLayout;

        public ComicItemHolder(View itemView, OnItemClickListener pItemListener) {
            super(itemView, pItemListener);

            line1View = (TextView) itemView.findViewById(R.id.ui_list_item_line1);
            imageView = (ImageView) itemView.findViewById(R.id.ui_list_item_image_view);
            line2View = (TextView) itemView.findViewById(R.id.ui_list_item_line2);
            line3View = (TextView) itemView.findViewById(R.id.ui_list_item_line3);
            line2ButtonView = (TextView) itemView.findViewById(R.id.ui_list_item_line2_button);
            line2ButtonView.setVisibility(View.GONE);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.ui_list_item_check_layout);
            checkLayout.setVisibility(View.GONE);

            // Uses `getActivity()`, so holders can only be built while the fragment is attached.
            line2View.setTextAppearance(getActivity(), R.style.TEXT_3ST_FONT);
            line3View.setTextAppearance(getActivity(), R.style.TEXT_4ST_FONT);
        }
    }
}
