/*
 * Base row holder that forwards row clicks and long clicks to optional callbacks. Each constructor
 * registers the holder itself only for the events whose listener it receives, and the
 * single-argument constructor registers none.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.listener.OnViewPositionCallback;

public class BaseItemViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener, View.OnLongClickListener {

    protected OnItemClickListener clickListener;
    protected OnViewPositionCallback longClickListener;

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    public BaseItemViewHolder(View itemView, OnItemClickListener clickListener,
            OnViewPositionCallback longClickListener) {
        super(itemView);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    public BaseItemViewHolder(View itemView, OnItemClickListener clickListener) {
        super(itemView);

        itemView.setOnClickListener(this);

        this.clickListener = clickListener;
    }

    public BaseItemViewHolder(View itemView, OnViewPositionCallback longClickListener) {
        super(itemView);

        itemView.setOnLongClickListener(this);

        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Reports the adapter position, which is RecyclerView.NO_POSITION when it cannot be
            // computed, for example for an item being removed.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            // Long clicks report getPosition, while onClick reports the adapter position.
            longClickListener.onViewPosition(v, getPosition());
        }
        // Returning false leaves the long press unconsumed, so the view's normal click handling
        // can still run when the press is released.
        return false;
    }
}
