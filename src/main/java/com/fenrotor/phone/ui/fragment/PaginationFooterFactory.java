/*
 * Builds the view holder for pagination footer rows. It inflates ui_pagination_footer with the
 * fragment's activity as context and wraps it in a PaginationInfoHolder, which
 * PaginationItemBinder casts to when it binds footer items.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.u17.dailycomic.R;

class PaginationFooterFactory extends BaseRecyclerAdapter.ViewHolderFactory {
    final SamplePaginationFragment fragment;

    PaginationFooterFactory(SamplePaginationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        LayoutInflater inflater = LayoutInflater.from(this.fragment.getActivity());
        // With a null parent, the layout params of the XML root are not applied to the inflated
        // view.
        View view = inflater.inflate(R.layout.ui_pagination_footer, null, false);
        return new SamplePaginationFragment.PaginationInfoHolder(view);
    }
}
