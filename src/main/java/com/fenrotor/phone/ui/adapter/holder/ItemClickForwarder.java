/*
 * Forwards a tap on a comic item's line-2 button, if a listener is set, to the owner's click
 * listener with getPosition.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.view.View;

class ItemClickForwarder implements View.OnClickListener {
    final ComicItemViewHolder owner;

    ItemClickForwarder(ComicItemViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.clickListener != null) {
            owner.clickListener.onItemClick(v, owner.getPosition());
        }
    }
}
