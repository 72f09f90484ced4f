/*
 * Factory for the update list's share footer holder. It inflates the share footer layout without a
 * parent, sets full-size layout params and creates a ShareFooterViewHolder bound to the fragment.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.u17.dailycomic.R;

/**
 * 分享的footer
 *
 */
class ShareFootListener extends BaseRecyclerAdapter.ViewHolderFactory {
    final UpdateListRecyclerItemFragment fragment;

    ShareFootListener(UpdateListRecyclerItemFragment updatelistrecycleritemfragment) {
        super();
        fragment = updatelistrecycleritemfragment;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.ui_appshare_footer, null, false);
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
        // The qualified fragment.new form is needed because ShareFooterViewHolder is a non-static
        // inner class of the fragment.
        return fragment.new ShareFooterViewHolder(view, fragment.mActivity);
    }
}
