/*
 * Creates the footer view holder for the classification detail list by inflating the refresh
 * footer layout with the fragment's activity as context.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.u17.dailycomic.R;

class ClassifiFooterFactory extends BaseRecyclerAdapter.ViewHolderFactory {

    final ClassifiDetailFragment fragment;

    ClassifiFooterFactory(ClassifiDetailFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        // Inflated without a parent, so the view has no layout params until they are set below;
        // both dimensions are set to fill the parent.
        View footerView = LayoutInflater.from(fragment.getActivity())
                .inflate(R.layout.ui_update_list_refresh_footer, null,false);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        return new ClassifiDetailFragment.FooterViewHolder(footerView);
    }
}
