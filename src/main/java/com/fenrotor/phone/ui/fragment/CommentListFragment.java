/*
 * Pages through a chapter's comments in a recycler list, PAGE_SIZE per request, through
 * ApiRequests and a CommentLoadListener that reports back into onLoadComplete or onLoadError. A
 * single footer item, keyed by footerViewType, holds a VisitResult code for the loading,
 * all-loaded, no-data or retry state. showFooterState writes that code, and CommentFooterAdapter
 * turns it into views via updateFooter. Praise taps go to CommentPraiseManager, whose database
 * callback adjusts counts, and a comment posted from CommentActivity arrives through
 * onItemUpdated. The UserPreferences page index links posting and loading.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.manager.CommentPraiseManager;
import com.fenrotor.phone.model.BaseCacheable;
import com.fenrotor.phone.model.CommentListItem;
import com.fenrotor.phone.ui.CommentActivity;
import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.CommentAdapter;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends PagedListFragment implements View.OnClickListener, CommentPraiseManager.CommentPraiseListener, CommentActivity.CommentPostListener, CommentAdapter.CommentActionListener {

    private static final String TAG = CommentListFragment.class.getSimpleName();

    /**
     * STATE_LOADING, STATE_LOAD_ALL and ERROR_NO_DATA are the codes CommentFooterAdapter checks.
     * Any other code, such as -1, renders the retry footer.
     */
    private static final int STATE_LOADING = 1;
    private static final int PAGE_SIZE = 30;

    private static final int STATE_LOAD_ALL = 10001;
    private static final int ERROR_NO_DATA = 10002;

    private CommentAdapter commentAdapter;

    public int footerTypeNormal = 1 << 8;
    public int footerTypeLoading = 1 << 7;
    public int footerViewType = 272;
    /**
     * The chapter whose comments are listed. It stays -1 unless the host is a CommentActivity.
     */
    private int activityCommentId;
    private DataBaseUtils dataBaseUtils;
    CommentActivity commentActivity;

    Animation loadingAnimation;


    public static class CommentFooterViewHolder extends RecyclerView.ViewHolder {

        public CommentFooterViewHolder(View itemView) {
            super(itemView);
        }

        public CommentFooterViewHolder(View itemView, Activity activity) {
            super(itemView);
        }

    }

    public VisitResult footerResult;
    private CommentPraiseManager praiseManager;

    public CommentListFragment() {
        this.activityCommentId = -1;
        this.dataBaseUtils = U17Comic.getInstance().getDataBase();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.refresh_clock_wise_anti);
        // Only a CommentActivity host supplies the chapter id and receives this fragment as its
        // post listener.
        if (commentActivity != null && commentActivity instanceof CommentActivity) {
            CommentActivity commentActivity1 = (CommentActivity) this.commentActivity;
            this.activityCommentId = commentActivity1.getChapterId();
            commentActivity1.setCommentListener((CommentActivity.CommentPostListener) this);
        }
        praiseManager = CommentPraiseManager.getInstance(mActivity);
        // Needs commentAdapter, which only createAdapter assigns, to exist by this point. The
        // praised map is read for the chapter id, so this step must follow the id assignment
        // above.
        commentAdapter.praisedMap = praiseManager.refreshCommentPraiseFromDB(activityCommentId);
        setHasDecoration(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Later code, such as onCommentPraiseDBComplete and CommentLoadListener, uses
        // commentActivity directly, so this fragment expects a CommentActivity host.
        if (activity instanceof CommentActivity) {
            commentActivity = (CommentActivity) mActivity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is set only while resumed and cleared in onPause, so praise callbacks reach
        // the list only while it is on screen.
        praiseManager.setCommentPraiseListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        praiseManager.setCommentPraiseListener(null);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        // commentAdapter renders the comments and holds the praised map. The returned
        // CommentFooterAdapter wraps it so that the footer view type is bound with the states
        // above.
        commentAdapter = new CommentAdapter(getActivity(), this);
        return new CommentFooterAdapter(this,commentAdapter);
    }
    /**
     * Applies one footer state: icon animation and visibility, click listener (null disables
     * retry) and text. noDataParams must be non-null. The no-comments text collapses the footer
     * and its children to GONE, while any other text makes them all visible.
     */
    final void updateFooter(View footerLayout,Animation loadingAnimation, int loadingVisibility, final View.OnClickListener onClickListener, final String noDataParams) {

        View refreshLayout = footerLayout.findViewById(R.id.udpate_list_footer_refresh_layout);
        refreshLayout.setBackgroundColor(Color.parseColor("#f0eff5"));
        ImageView refreshCircle = (ImageView) footerLayout.findViewById(R.id.ui_update_list_refresh_footer_refresh_icon);
        TextView infoText = (TextView) footerLayout.findViewById(R.id.tv_info);
        refreshCircle.setAnimation(loadingAnimation);
        refreshCircle.setVisibility(loadingVisibility);
        refreshLayout.setOnClickListener(onClickListener);

        infoText.setText(noDataParams);
        if (noDataParams.equals("暂时还没有评论哦")) {
            final ViewGroup linearLayout = (ViewGroup) refreshLayout;
            for (int index = 0,size = linearLayout.getChildCount(); index < size; index ++) {
                linearLayout.getChildAt(index).setVisibility(View.GONE);
            }
            refreshLayout.setVisibility(View.GONE);
        }else {
            final ViewGroup linearLayout1 = (ViewGroup) refreshLayout;
            for (int index = 0,size = linearLayout1.getChildCount(); index < size; index ++) {
                linearLayout1.getChildAt(index).setVisibility(View.VISIBLE);
            }
            refreshLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onLoadComplete(List items) {
        super.onLoadComplete(items);
        if (mCurrPage == 1) {
            changeCommentFragmentPlace(items.size());
        } else {
            changeCommentFragmentPlace(1);
        }
    }

    @Override
    protected void onAddFixedView() {
        super.onAddFixedView();
    }

    private void showLoadingFooter() {
        // A new footer starts with code 1 (loading) and uses CommentFooterHolderFactory for its
        // view.
        footerResult = new VisitResult();
        footerResult.setCode(STATE_LOADING);
        mAdapter.addFooter(footerViewType, footerResult, R.layout.ui_update_list_refresh_footer, STATE_LOADING, R.layout.ui_update_list_refresh_footer, new CommentFooterHolderFactory(this));
    }



    @Override
    public void onCommentPraiseNetComplete(int commentId, int hasParsered, int userId, BaseCacheable cache) {
    }

    @Override
    public void onCommentPraiseError(String msg) {
        mActivity.showToast(msg);
    }

    @Override
    public void onCommentPraiseDBComplete(int commentId, int hasPraised) {
        final List<CommentListItem> list = mAdapter.getDataItems();
        // Each item with the matching id is adjusted. hasPraised 1 adds one; any other value
        // subtracts one and clamps at zero, so a count of 0 stays 0.
        for (CommentListItem item1 : list) {
            if (item1.getCommentId() == commentId) {
                int value = item1.getCommentPraise();
                if (hasPraised == 1) {
                    item1.setCommentPraise(++ value);
                } else{
                    item1.setCommentPraise( --value < 0 ? 0 : value);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        commentActivity.setResult(10001);
    }



    @Override
    protected void onLoadStart(boolean refresh, boolean restored) {
        super.onLoadStart(refresh);
        // A refresh removes the footer, while paging on shows it in the loading state. In both
        // cases the page in mCurrPage is requested.
        if (refresh) {
            mAdapter.removeFooter(footerViewType);
        } else {
            showFooterState(STATE_LOADING);
        }
        loadComments(mCurrPage);
    }

    private void showFooterState(int state) {
        // Adds the footer on demand, then replaces its data with a fresh VisitResult so the
        // adapter rebinds it. For example, showFooterState(10001) leads to the all-loaded text.
        if (!mAdapter.hasFooter(footerViewType)) {
            showLoadingFooter();
        }
        VisitResult result = new VisitResult();
        result.setCode(state);
        mAdapter.updateItemData(footerViewType, result, 1);
    }

    private void removeFooter() {
        if (mAdapter.hasFooter(footerViewType)) {
            mAdapter.removeFooter(footerViewType);
        }
    }



    @Override
    protected void onLoadOver() {
        super.onLoadOver();
        showFooterState(STATE_LOAD_ALL);
    }

    @Override
    protected void onLoadError(int result_code, String msg) {
        super.onLoadError(result_code, msg);
        // Code -30001 shows the no-data message with state -3 and sets the ERROR_NO_DATA footer,
        // which collapses. Other errors show the retry footer, and the progress bar shows its
        // retry message only while the list is still empty.
        if (result_code == -30001) {
            showProgressBar("今天暂时没有数据", -3);
            showFooterState(ERROR_NO_DATA);
        } else {
            showFooterState(-1);
            if (mAdapter.isDataEmpty()) {
                showProgressBar("加载失败，请点击重试", -1);
            } else {
                hideProgressBar();
            }
        }
    }

    @Override
    protected void setUpListener() {
        super.setUpListener();
        mRefreshableProgressBar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Footer retry clicks arrive here because the error state passes this fragment to
        // updateFooter. They restart the icon animation and reload the same page.
        switch (v.getId()) {
            case R.id.refresh_layout:
                onLoadStart(true, false);
                break;
            case R.id.udpate_list_footer_refresh_layout:
                ViewGroup parent = (ViewGroup) v.getParent();
                View refreshView = parent.findViewById(R.id.ui_update_list_refresh_footer_refresh_icon);
                refreshView.startAnimation(loadingAnimation);
                loadComments(mCurrPage);
                break;
        }
    }

    private void loadComments(int page) {
        int chapterCommentType = 1;
        // Type 2 is requested only when the stored page index equals this chapter id.
        // onItemUpdated sets that value after a post, and CommentLoadListener resets it to -1
        // after the next successful load.
        if (UserPreferences.getInstance().getCurrentPageIndex() == activityCommentId) {
            chapterCommentType = 2;
        }
        ApiRequests.requestCommentList(new CommentLoadListener(this), mActivity, activityCommentId, page, PAGE_SIZE, chapterCommentType);
    }


    @Override
    public void onItemViewClick(View v, int position) {

    }

    @Override
    public void onTextViewClick(TextView v, int position) {
        int commentId = ((CommentListItem) mAdapter.getDataItems().get(position)).getCommentId();
        praiseManager.submitCommentParserToNet(commentId, activityCommentId);
    }

    @Override
    public void onItemUpdated(CommentListItem item) {

        hideProgressBar();
        List<CommentListItem> datas = new ArrayList<>();
        // The just-posted comment is labelled with the relative time text and added to the list.
        // The footer then shows the all-loaded state.
        item.setSubmitTime("刚刚");
        changeCommentFragmentPlace(1);
        datas.add(item);
        mAdapter.addData(datas, true);
        showFooterState(STATE_LOAD_ALL);
        UserPreferences preferences = UserPreferences.getInstance();
        preferences.setCurrentPageIndex(activityCommentId);
    }
}
