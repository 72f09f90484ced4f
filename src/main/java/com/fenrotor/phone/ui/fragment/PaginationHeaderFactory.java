/*
 * Builds the view holder for pagination header rows. It inflates ui_pagination_header using the
 * fragment's activity and wraps it in a PaginationTextHolder, the type PaginationItemBinder casts
 * header holders to.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.u17.dailycomic.R;

class PaginationHeaderFactory extends BaseRecyclerAdapter.ViewHolderFactory {
    final SamplePaginationFragment fragment;

    PaginationHeaderFactory(SamplePaginationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        // The inflater comes from the fragment's activity, so holders can only be built while the
        // fragment is attached.
        LayoutInflater inflater = LayoutInflater.from(this.fragment.getActivity());
        View view = inflater.inflate(R.layout.ui_pagination_header, null, false);
        return new SamplePaginationFragment.PaginationTextHolder(view);
    }
}
