/*
 * Forwards a comment row click, if a listener is set, to the holder's listener as onItemViewClick
 * with the adapter position.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.view.View;

class CommentClickForwarder implements View.OnClickListener {
    final CommentViewHolder holder;

    CommentClickForwarder(CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onItemViewClick(v, holder.getAdapterPosition());
        }
    }
}
