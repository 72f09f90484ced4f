/*
 * Builds the footer row of the tucao message list: it inflates the refresh footer layout and wraps
 * it in the list fragment's placeholder view holder.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.u17.dailycomic.R;

/**
 * 尾部刷新
 */
class TucaoMessageFooterAdapter extends BaseRecyclerAdapter.ViewHolderFactory {
    
    private TucaoMessageListFragment fragment;
    
    TucaoMessageFooterAdapter(TucaoMessageListFragment pFragment) {
        fragment = pFragment;
    }
    
    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        // The view is inflated with no parent, so its layout params are set by hand to match the
        // parent's width and height.
        View view = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.ui_update_list_refresh_footer, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new TucaoMessageListFragment.PlaceholderViewHolder(view, fragment.mActivity);
    }
}
