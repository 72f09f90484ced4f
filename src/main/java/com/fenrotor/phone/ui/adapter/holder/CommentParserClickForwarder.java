/*
 * Forwards a click on a comment's parser text to the holder's listener as onTextViewClick, casting
 * the clicked view to TextView.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

class CommentParserClickForwarder implements View.OnClickListener {

    final CommentViewHolder holder;

    CommentParserClickForwarder(CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.listener != null) {
            holder.listener.onTextViewClick((TextView) v, holder.getAdapterPosition());
        }
    }
}
