/*
 * Creates view holders for the comment list footer by inflating the refresh-footer layout with the
 * fragment's activity. CommentListFragment.showLoadingFooter hands this factory to the adapter
 * when it first adds the footer.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.u17.dailycomic.R;

class CommentFooterHolderFactory extends BaseRecyclerAdapter.ViewHolderFactory {
    final CommentListFragment fragment;

    CommentFooterHolderFactory(CommentListFragment commentListFragment) {
        this.fragment =commentListFragment;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        final View loadingView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.ui_update_list_refresh_footer, null, false);
        // Inflating with a null parent drops the layout root's params, so MATCH_PARENT params are
        // set here explicitly.
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new CommentListFragment.CommentFooterViewHolder(loadingView, fragment.mActivity);
    }
}
