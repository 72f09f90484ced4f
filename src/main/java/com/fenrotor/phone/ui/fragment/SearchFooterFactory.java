/*
 * Creates the holder for the search list's refresh footer. It inflates
 * ui_update_list_refresh_footer with the fragment's activity, gives it match-parent size and wraps
 * it in a PlainViewHolder. SearchFooterBinder later fills in the icon, text and click handling.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.u17.dailycomic.R;

class SearchFooterFactory extends BaseRecyclerAdapter.ViewHolderFactory {
    final SearchComicListFragment fragment;

    SearchFooterFactory(SearchComicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder() {
        LayoutInflater inflater = LayoutInflater.from(this.fragment.getActivity());
        View refreshfooter = inflater.inflate(R.layout.ui_update_list_refresh_footer, (ViewGroup)null, false);
        // -1 is MATCH_PARENT for both width and height. The params are set here because inflating
        // with a null parent keeps none from the layout root.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        refreshfooter.setLayoutParams(params);
        return new SearchComicListFragment.PlainViewHolder(refreshfooter);
    }
}
