/*
 * Factory that builds the view holder for the update list's refresh footer. It inflates the footer
 * layout without a parent, gives it full-size layout params and wraps it in the fragment's
 * SimpleViewHolder with the host activity. UpdateListFooterBinder later fills this view.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.u17.dailycomic.R;

/**
 * 刷新footer的factory
 *
 */
class RefreshFootListener extends BaseRecyclerAdapter.ViewHolderFactory {

    final UpdateListRecyclerItemFragment fragment;

    RefreshFootListener(UpdateListRecyclerItemFragment updatelistrecycleritemfragment) {
        super();
        fragment = updatelistrecycleritemfragment;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.ui_update_list_refresh_footer, null, false);
        // Layout params are set here by hand because inflating with a null parent drops those
        // declared on the layout's root.
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
        return new UpdateListRecyclerItemFragment.SimpleViewHolder(view, fragment.mActivity);
    }

}
