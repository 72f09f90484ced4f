/*
 * Click handler for one recommend element: a tap asks the owning recycler adapter to open the
 * detail screen for the element's comic id.
 */
package com.fenrotor.phone.ui.adapter;

import android.view.View;

import com.fenrotor.phone.model.RecommendElement;

class ElementClickListener implements View.OnClickListener{

    final ComicRecyclerAdapter adapter;
    final RecommendElement element;

    ElementClickListener(ComicRecyclerAdapter adapter, RecommendElement element){
        this.adapter = adapter;
        this.element = element;
    }

    @Override
    public void onClick(View view) {
        adapter.openDetail(element.getComicId());
    }
}
