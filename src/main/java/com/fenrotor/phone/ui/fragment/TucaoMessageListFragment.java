/*
 * Shows a paged list of tucao messages under sticky group headers, with a footer row that shows
 * the loading state. A load starts in onLoadStart or onPraiseDataInited and goes to
 * getDataFromNet, which asks ApiRequests for page mCurrPage. The load callbacks pass a status code
 * to resetFooterViewCode, which stores it in the footer item, and FooterRefreshAdapter.bindItem
 * turns that code into the icon, text and click handler. The fragment listens to the praise
 * manager from onCreate until onDestroy. TucaoMessageAdapter binds each message's image and its
 * text, with the leading digits coloured red.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.manager.RecommendPagePraiseManager;
import com.fenrotor.phone.model.ChapterTucaoList;
import com.fenrotor.phone.model.ImageTucaoMessageItem;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.GroupHeaderAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.u17.dailycomic.R;

import java.util.List;

public class TucaoMessageListFragment extends PagedListFragment implements
        View.OnClickListener, RecommendPagePraiseManager.OnItemStateChangeListener{
    /**
     * Footer code for the loading state: the icon spins and the text says it is loading.
     */
    private final static int CODE_LOADING = 1;

    /**
     * Footer code for when no pages remain: the icon is hidden and the text is empty. Any code
     * other than these two, such as the -1 from onLoadError, shows the retry state.
     */
    private final static int CODE_LOAD_OVER = 10001;

    /**
     * Key of the footer item in the adapter, used to look it up, add it and update it.
     */
    public int LIST_FOOTER_REFRESH_ID = 0x110;
    /**
     * Holds the VisitResult the footer was first added with; resetFooterViewCode passes new
     * objects and leaves this one unchanged.
     */
    private VisitResult mResult;

    /**
     * Loaded once in onCreate and shared by every bind of the loading footer.
     */
    private Animation mRotateAnimation;

    private ModelJsonCacheVisitor<ChapterTucaoList> mCacheVisitor = null;

    private DataBaseUtils mDataBaseUtils;

    private StickyRecyclerHeadersDecoration stickyHeaderDecoration;

    /**
     * Turns on pull-to-refresh and registers with the praise manager; onDestroy removes the
     * registration, so callbacks stop once the fragment is gone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsEnablePullToRefresh = true;
        mRotateAnimation = AnimationUtils.loadAnimation(mActivity,R.anim.refresh_clock_wise_anti);
        mDataBaseUtils = U17Comic.getInstance().getDataBase();
        U17Comic.getInstance().praiseManager.registerListener(this);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView , savedInstanceState);
        if (mAdapter != null && !(mAdapter instanceof StickyRecyclerHeadersAdapter)){
        }
        if (stickyHeaderDecoration == null){
            // The decoration is built once around the first adapter and kept across view
            // recreation, so the adapter must be a StickyRecyclerHeadersAdapter when this first runs. The cast throws
            // otherwise, and a later adapter is not seen by this decoration.
            stickyHeaderDecoration = new StickyRecyclerHeadersDecoration((StickyRecyclerHeadersAdapter) mAdapter);
        }
        // Runs each time the view is created; the same decoration instance is attached to the new
        // list.
        mListView.addItemDecoration(stickyHeaderDecoration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        U17Comic.getInstance().praiseManager.unregisterListener(this);
    }

    /**
     * isLoading keeps a second tap from sending another request while one is running.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_layout:
            	if (!isLoading) {
            		onLoadStart(true,false);
            	}
                break;
            // Footer retry: the footer goes back to loading first so the spinner shows while the
            // request runs, then a non-forced load asks for the next page.
            case R.id.udpate_list_footer_refresh_layout:
                if (!isLoading) {
                    this.resetFooterViewCode(CODE_LOADING);
                    onLoadStart(false , false);
                }
                break;
        }
    }

    @Override
    protected void setUpListener() {
        super.setUpListener();
        mRefreshableProgressBar.setOnClickListener(this);
    }

    /**
     * Wraps TucaoMessageAdapter; this class binds only items whose view type is the footer layout
     * and does nothing here for other types.
     */
    class FooterRefreshAdapter extends GroupHeaderAdapter<ChapterTucaoList,TucaoMessageViewHolder> {
        public FooterRefreshAdapter(TucaoMessageAdapter adapter) {
            super(adapter, false);
        }

        @Override
        protected void bindItem(RecyclerView.ViewHolder holder, Object data) {
            if(((BaseRecyclerAdapter.DataItem)data).viewType == R.layout.ui_update_list_refresh_footer) {
                VisitResult result = (VisitResult) ((BaseRecyclerAdapter.DataItem) data).data;
                View itemView = holder.itemView;
                // A null result falls through to the retry branch, the only one that sets a click
                // listener.
                if (result != null && result.getCode() == CODE_LOADING) {
                    refreshFooterTextAndIcon(itemView,mRotateAnimation,View.VISIBLE,null,"正在加载中");
                } else if (result != null && result.getCode() == CODE_LOAD_OVER) {
                    refreshFooterTextAndIcon(itemView,null,View.INVISIBLE,null,"");
                } else {
                    refreshFooterTextAndIcon(itemView,null,View.VISIBLE,TucaoMessageListFragment.this,"网络异常，点击重试");
                }
            }
        }
    }

    /**
     * Adds the footer on first use, then swaps in a fresh VisitResult with the new code instead of
     * changing the old one.
     */
    private void resetFooterViewCode(int code) {
        if (!mAdapter.hasFooter(LIST_FOOTER_REFRESH_ID)) {
            addRefreshFoot();
        }
        VisitResult result = new VisitResult();
        result.setCode(code);
        mAdapter.updateItemData(LIST_FOOTER_REFRESH_ID , result, 1);
    }

    /**
     * A null animation clears any spin and a null listener removes the click handler, so only the
     * retry state reacts to taps. The background colour is set again on every bind.
     */
    private void refreshFooterTextAndIcon(View footerView, Animation loadingAnimation, int footerLoadingVisibility, View.OnClickListener listener, String txt) {
        View listFooterRefreshLayout = footerView.findViewById(R.id.udpate_list_footer_refresh_layout);
        listFooterRefreshLayout.setBackgroundColor(Color.parseColor("#f0eff5"));
        ImageView refreshIcon = (ImageView) footerView.findViewById(R.id.ui_update_list_refresh_footer_refresh_icon);
        TextView tvInfo = (TextView) footerView.findViewById(R.id.tv_info);
        refreshIcon.setAnimation(loadingAnimation);
        refreshIcon.setVisibility(footerLoadingVisibility);
        listFooterRefreshLayout.setOnClickListener(listener);
        tvInfo.setText(txt);
    }

    static class PlaceholderViewHolder extends RecyclerView.ViewHolder
    {
        public PlaceholderViewHolder(View itemView)
        {
            super(itemView);
        }

        public PlaceholderViewHolder(View itemView, Activity  activity){
            super(itemView);
        }
    }

    /**
     * The footer starts in the loading state; later calls to resetFooterViewCode replace its data.
     */
    private void addRefreshFoot() {
        VisitResult result = new VisitResult();
        mResult = result;
        result.setCode(CODE_LOADING);

        mAdapter.addFooter(LIST_FOOTER_REFRESH_ID, result, R.layout.ui_update_list_refresh_footer, 1, R.layout.ui_update_list_refresh_footer, new TucaoMessageFooterAdapter(this));
    }

    /**
     * Asks for page mCurrPage of PAGE_SIZE items; the response comes back through the load
     * listener.
     */
    private void getDataFromNet() {
        ApiRequests.requestTucaoMessages(new TucaoMessageLoadListener(this), getActivity(), mCurrPage, PAGE_SIZE);
    }

    /**
     * When items are already shown, rebinds them so praise state shows and starts a refresh; when
     * the list is empty, it fetches from the network.
     */
    @Override
    public void onPraiseDataInited() {
        if (mAdapter != null && !mAdapter.isDataEmpty()){
            mAdapter.notifyDataSetChanged();
            startRefresh();
        }else{
            getDataFromNet();
        }
    }

    @Override
    public void onItemStateChanged() {
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLoadStart(boolean isForce, boolean isSearch) {
        super.onLoadStart(isForce,isSearch);
        getDataFromNet();
    }


    /**
     * The footer shows loading only when more pages remain and the list has items, so an empty
     * first page adds no footer here.
     */
    @Override
    protected void onLoadComplete(List newDatas) {
        super.onLoadComplete(newDatas);
        if (!isLoadOver && !mAdapter.isDataEmpty()) {
            resetFooterViewCode(CODE_LOADING);
        }
    }

    /**
     * Puts the footer in its blank end state.
     */
    @Override
    protected void onLoadOver(){
        super.onLoadOver();
        resetFooterViewCode(CODE_LOAD_OVER);
    }

    /**
     * Code -30001 shows a no-data-today message and leaves the footer alone. Any other error sets
     * the footer to -1, which shows retry; the full-page retry message appears only when the list
     * has no items.
     */
    @Override
    protected void onLoadError(int errorCode, String errorMsg) {
        super.onLoadError(errorCode, errorMsg);
        if(errorCode == -30001){
            showProgressBar("今天暂时没有数据", -3);
        }else {
            this.resetFooterViewCode(-1);
            if (mAdapter.isDataEmpty()) {
                showProgressBar("加载失败，请点击重试", -1);
            } else {
                hideProgressBar();
            }
        }
    }

    @Override
    protected com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter createAdapter() {
        // onViewCreated casts this adapter to StickyRecyclerHeadersAdapter, so the type returned
        // here must implement it.
        return new FooterRefreshAdapter(new TucaoMessageAdapter(getActivity()));
    }

    /**
     * Looks up the image and text views once per holder, so a bind does not search the view tree
     * again.
     */
    class TucaoMessageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView messageText;
        public TucaoMessageViewHolder(View itemView) {
            super(itemView);
            imageView= (ImageView) itemView.findViewById(R.id.ivTucaoMesssage);
            messageText= (TextView) itemView.findViewById(R.id.tvTucaoMessage);
        }
    }

    /**
     * Binds one message item and creates its holder; the image fetcher and file cache come from
     * the application singleton.
     */
    class TucaoMessageAdapter extends BaseRecyclerItem {
        private Context context4;
        private ImageFetcher imageFetcher;
        private FileCache fileCache;

        public TucaoMessageAdapter(Context context) {
            super(context);
            this.context4=context;
            this.imageFetcher = U17Comic.getInstance().getImageFetcher();
            this.fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");
        }

        /**
         * 通知数据绑定
         */
        @Override
        public void bind(RecyclerView.ViewHolder holder, Object data, int viewType) {
            if (holder != null) {
                ImageTucaoMessageItem item= (ImageTucaoMessageItem) data;

                TucaoMessageViewHolder viewHolder = (TucaoMessageViewHolder) holder;

                String imageUrl=item.getImageUrl();
                // A non-empty URL is fetched with bg_tucao_message_item as the placeholder; an
                // empty one shows the default image and makes no request.
                if(!TextUtils.isEmpty(imageUrl)){
                    this.imageFetcher.loadBitmap(imageUrl, viewHolder.imageView, new MessageImageLoadListener(this), R.mipmap.bg_tucao_message_item,fileCache,
                            false);
                }else{
                    viewHolder.imageView.setImageResource(R.mipmap.bg_update_list_item_default_image);
                }

                String tucaoMessage= item.getContent();
                // Collects the run of digit characters that starts right after the first character.
                StringBuilder  sb=new StringBuilder();
                for(int i=1;i<tucaoMessage.length()&&Character.isDigit(tucaoMessage.charAt(i));i++){
                    sb.append(tucaoMessage.charAt(i));
                }
                // highlight the digits that follow the first character
                SpannableString msp = new SpannableString(item.getContent());
                // Colours the span from index 1 to 1 plus the count of digit characters that sit
                // right after the first character. With "X12条吐槽" the span is 1..3. Nothing is
                // coloured when no such digits exist.
                if(sb.length()>0){
                    msp.setSpan(new ForegroundColorSpan(Color.RED),1,1+sb.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                viewHolder.messageText.setText(msp);

            }
        }

        /**
         * 获取viewHolder
         */
        @Override
        public RecyclerView.ViewHolder getViewHolder() {
            // Inflated with a null parent, so the item layout is not attached to any container
            // when it is created.
            return new TucaoMessageViewHolder(LayoutInflater.from(context4).inflate(R.layout.item_tucao_message, null, false));
        }
    }
}
