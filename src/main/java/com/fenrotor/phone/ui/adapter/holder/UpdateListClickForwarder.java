/*
 * Forwards an update list row click, if a listener is set, to the holder's listener with the
 * adapter position.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.view.View;

class UpdateListClickForwarder implements View.OnClickListener {
    final UpdateListViewHolder holder;

    UpdateListClickForwarder(UpdateListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onItemClick(v, holder.getAdapterPosition());
        }
    }
}
