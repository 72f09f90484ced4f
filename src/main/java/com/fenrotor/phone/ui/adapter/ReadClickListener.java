/*
 * Click handler for one comic item: a tap asks the owning recycler adapter to open the reader at
 * the item's comic id and chapter id.
 */
package com.fenrotor.phone.ui.adapter;

import android.view.View;

import com.fenrotor.phone.model.ComicListItem;

class ReadClickListener implements View.OnClickListener{

    final ComicRecyclerAdapter adapter;
    final ComicListItem item;

    ReadClickListener(ComicRecyclerAdapter adapter, ComicListItem item){
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void onClick(View view) {
        adapter.openReader(item.getComicId(), item.getCharpterId());
    }
}
