/*
 * Praise click handler that reports its captured item and the view id to the adapter's
 * itemListener; when no listener is set, the click is dropped.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.view.View;

import com.fenrotor.phone.model.ComicListItem;

class PraiseClickListener implements View.OnClickListener {
    final RecommendAdapter adapter; final ComicListItem item;
    PraiseClickListener(RecommendAdapter adaptero, ComicListItem itemo) { adapter = adaptero; item = itemo; }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.handleAction(item, v.getId());
        }
    }
}
