/*
 * Click handler that forwards the bound comic item and the clicked view's id to the adapter's
 * itemListener, and does nothing when that listener is null.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.view.View;

import com.fenrotor.phone.model.ComicListItem;

class CommentClickListener implements View.OnClickListener {
    final RecommendAdapter adapter; final ComicListItem item;
    CommentClickListener(RecommendAdapter adaptero, ComicListItem itemo) { adapter = adaptero; item = itemo; }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.handleAction(item, v.getId());
        }
    }
}
