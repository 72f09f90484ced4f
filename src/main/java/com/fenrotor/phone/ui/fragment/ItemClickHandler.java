/*
 * Opens the comic detail screen for a tapped update-list item. It reads the item at the given
 * adapter index, puts the item's comic id and a path tag into the intent, and starts the activity
 * from the fragment's host.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.fenrotor.phone.model.UpdateListRecyclerViewItem;
import com.fenrotor.phone.ui.ComicDetailActivity;
import com.fenrotor.phone.ui.adapter.binder.UpdateListAdapter;

/**
 * recyclerView的item事件
 *
 */
class ItemClickHandler implements UpdateListAdapter.ItemClickListener {
    final UpdateListRecyclerItemFragment fragment ;

    ItemClickHandler(UpdateListRecyclerItemFragment updatelistrecycleritemfragment) {
            fragment = updatelistrecycleritemfragment;
    }

    @Override
    public void onItemClick(View view, int index) {
        // Negative indexes are ignored and nothing is opened.
        if (index < 0) {
            return;
        } else {
            // The cast assumes every entry in the adapter's data list is an
            // UpdateListRecyclerViewItem.
            UpdateListRecyclerViewItem updatelistrecycleritem = (UpdateListRecyclerViewItem)fragment.mAdapter.getDataItems().get(index);
            Intent intent = new Intent(fragment.mActivity, ComicDetailActivity.class);
            intent.putExtra("extra_int_comicid", updatelistrecycleritem.getComicId());
            intent.putExtra("extra_path", "MAINLIST");
            fragment.mActivity.startActivity(intent);
            return;
        }
    }
}
