/*
 * Click handler tied to one comic list item: a tap asks the owning recycler adapter to open the
 * detail screen for that item's comic id.
 */
package com.fenrotor.phone.ui.adapter;

import android.view.View;

import com.fenrotor.phone.model.ComicListItem;

class ComicClickListener implements View.OnClickListener{

    final ComicRecyclerAdapter adapter;
    final ComicListItem item;

    ComicClickListener(ComicRecyclerAdapter adapter,  ComicListItem item){
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void onClick(View view) {
        adapter.openDetail(item.getComicId());
    }
}
