/*
 * Builds the load-more footer row for RecommendFragment2's adapter by inflating the footer layout
 * and wrapping it in the fragment's FooterViewHolder.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.u17.dailycomic.R;

class FooterViewHolderFactory extends BaseRecyclerAdapter.ViewHolderFactory {
    final RecommendFragment2 owner;

    FooterViewHolderFactory(RecommendFragment2 recommendFragment2) {
        this.owner = recommendFragment2;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        // The view is inflated with no parent, so its layout params are set by hand next; -1 by -1
        // is MATCH_PARENT in both directions.
        View view = LayoutInflater.from(this.owner.getActivity()).inflate(R.layout.ui_update_list_refresh_footer, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        return new RecommendFragment2.FooterViewHolder(view, this.owner.mActivity);
    }
}
