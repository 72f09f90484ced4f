/*
 * Share click handler: passes the captured ComicListItem and the clicked view's id to the
 * adapter's itemListener, if one is set.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.view.View;

import com.fenrotor.phone.model.ComicListItem;

class ShareClickListener implements View.OnClickListener {
    final RecommendAdapter adapter; final ComicListItem item;
    ShareClickListener(RecommendAdapter adaptero, ComicListItem itemo) { adapter = adaptero; item = itemo; }

    @Override
    public void onClick(View v) {
        if (adapter.itemListener != null) {
            adapter.itemListener.handleAction(item, v.getId());
        }
    }
}
