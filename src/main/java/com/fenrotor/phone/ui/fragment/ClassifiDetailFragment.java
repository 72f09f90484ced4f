/*
 * Shows one sort category's comics as a paged list fetched from the network, with the category id
 * taken from the "intent_extra_sortid" argument. createAdapter wraps ComicListAdapter in a
 * ClassifiFooterBinder, and onAddFixedView adds a footer row keyed by LIST_FOOTER_ID. A tap on
 * refresh_layout restarts loading through onLoadStart, and a tap on the footer's refresh layout
 * marks the footer and fetches the next page directly. Both paths end in getClassifiDetailFromNet,
 * which reads mSortId, mCurrPage and PAGE_SIZE. onLoadOver drops the footer if it is present.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.model.SortListDetail;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;

public class ClassifiDetailFragment extends PagedListFragment implements View.OnClickListener {

    private static final String TAG = ClassifiDetailFragment.class.getSimpleName();
    private boolean mIsEnablePullToRefresh = true;
    /**
     * Stays null when the fragment has no arguments, and then onLoadStart sends no request; when
     * set, it must parse as an int for getClassifiDetailFromNet.
     */
    private String mSortId;
    Animation mRotateAnim;

    /**
     * Fixed-view ids handed to the adapter; the footer id must stay distinct from the header id so
     * hasFooter and removeFooter act on the right row.
     */
    public int LIST_FOOTER_ID = 0x00000100;
    public int LIST_HEADER_ID = 0x00000080;

    List<SortListDetail> mAdapteData = new ArrayList<SortListDetail>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_layout:
                // Taps are ignored while isLoading is set, so repeated taps cannot start
                // overlapping requests.
                if (!isLoading) {
                    // isUpdate is true and forceLoadWhenValid is false, which is the same entry
                    // point as the first load.
                    onLoadStart(true, false);
                }
                break;
            case R.id.udpate_list_footer_refresh_layout:
                if (!isLoading) {
                    // The footer row at ListEdge.Start is updated before the request goes out.
                    mAdapter.updateItemData(LIST_FOOTER_ID, ListEdge.Start, 1);
                    // This path skips onLoadStart and its empty-id check, so mSortId must already
                    // hold a numeric id here.
                    getClassifiDetailFromNet();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment instance; mActivity comes from the base class.
        mRotateAnim = AnimationUtils.loadAnimation(mActivity, R.anim.refresh_clock_wise_anti);
        Bundle args = getArguments();
        if (args != null) {
            mSortId = args.getString("intent_extra_sortid");
        }
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new ClassifiFooterBinder(this, new ComicListAdapter(getActivity()));
    }

    @Override
    protected void onAddFixedView() {
        super.onAddFixedView();
        // The footer uses the same layout for both layout arguments, a count of 1 and a factory
        // bound to this fragment, which handles its clicks.
        mAdapter.addFooter(LIST_FOOTER_ID, ListEdge.Start, com.u17.dailycomic.R.layout.list_classifi_detail_footer, 1,
                com.u17.dailycomic.R.layout.list_classifi_detail_footer, new ClassifiFooterFactory(this));
    }

    @Override
    protected void onLoadStart(boolean isUpdate, boolean forceLoadWhenValid) {
        // Base-class load bookkeeping runs first, and the request is sent only for a non-empty id.
        super.onLoadStart(isUpdate, forceLoadWhenValid);
        if (!TextUtils.isEmpty(mSortId)) {
            getClassifiDetailFromNet();
        }
    }

    @Override
    protected void onLoadOver() {
        super.onLoadOver();
        // The presence check makes a second onLoadOver call leave the adapter unchanged.
        if (mAdapter.hasFooter(LIST_FOOTER_ID)) {
            mAdapter.removeFooter(LIST_FOOTER_ID);
        }
    }

    /**
     * Names the end of the list that a fixed view belongs to; the footer in this fragment uses
     * Start.
     */
    enum ListEdge {
        Start,
        End;
    }

    /**
     * Requests page mCurrPage of size PAGE_SIZE, and the response goes to a
     * ClassifiVisitorListener that holds this fragment.
     */
    private void getClassifiDetailFromNet() {
        // a network result is not a cached one: it advances the page
        isReadFromCache = false;
        // Integer.parseInt throws NumberFormatException for a null or non-numeric mSortId.
        ApiRequests.requestSortCate(new ClassifiVisitorListener(this),
                getActivity(), Integer.parseInt(mSortId), mCurrPage, PAGE_SIZE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(final View view) {
            super(view);
        }
    }

    class ComicItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView coverView;
        TextView subtitleView;
        TextView authorView;
        TextView actionButton;
        RelativeLayout checkLayout;

        public ComicItemViewHolder(final View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.ui_list_item_line1);
            coverView = (ImageView) view.findViewById(R.id.ui_list_item_image_view);
            subtitleView = (TextView) view.findViewById(R.id.ui_list_item_line2);
            authorView = (TextView) view.findViewById(R.id.ui_list_item_line3);
            actionButton = (TextView) view.findViewById(R.id.ui_list_item_line2_button);
            actionButton.setVisibility(View.GONE);
            checkLayout = (RelativeLayout) view.findViewById(R.id.ui_list_item_check_layout);
            checkLayout.setVisibility(View.GONE);

            subtitleView.setTextAppearance(getActivity(), R.style.TEXT_3ST_FONT);
            authorView.setTextAppearance(getActivity(), R.style.TEXT_4ST_FONT);
        }
    }

    /**
     * Binds each SortListDetail into a ComicItemViewHolder, using the app-wide image fetcher and a
     * cover file cache from the U17Comic instance.
     */
    class ComicListAdapter extends BaseRecyclerItem {
        final ClassifiDetailFragment fragment = ClassifiDetailFragment.this;
        FileCache coverCache;
        private ImageFetcher imageFetcher;

        public ComicListAdapter(Context context) {
            super(context);
            imageFetcher = U17Comic.getInstance().getImageFetcher();
            coverCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/cover");
        }

        @Override
        public void bind(RecyclerView.ViewHolder holder, Object data, int position) {
            // Both casts assume the list holds only SortListDetail items and that the holder came
            // from getViewHolder.
            SortListDetail bookInfo = (SortListDetail) data;
            ComicItemViewHolder viewHolder = (ComicItemViewHolder) holder;
            viewHolder.titleView.setText(bookInfo.getComicName());
            viewHolder.authorView.setText(bookInfo.getAuthor());
            viewHolder.subtitleView.setText(bookInfo.getComicDescription());

            // The cover URL is loaded into the row's image view through the shared fetcher, with
            // coverCache as the file cache.
            imageFetcher.loadBitmap(bookInfo.getCover(), viewHolder.coverView, R.id.ui_list_item_image_view,
                    false, coverCache);
            int comicId = bookInfo.getComicId();
            // A new listener is set on every bind so a recycled row opens the comic now bound to
            // it, not an earlier one.
            holder.itemView.setOnClickListener(new ComicClickListener(this, comicId));
        }

        @Override
        public RecyclerView.ViewHolder getViewHolder() {
            // Inflated with no parent and attachToRoot false; the RecyclerView attaches the view
            // itself.
            View view = LayoutInflater.from(context).inflate(R.layout.ui_list_item, null, false);
            return new ComicItemViewHolder(view);
        }
    }

}
