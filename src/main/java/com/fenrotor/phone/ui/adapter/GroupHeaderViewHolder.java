/*
 * Holds a sticky group header view together with the GroupHeaderAdapter that created it, which is
 * set once in the constructor.
 */
package com.fenrotor.phone.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
    final GroupHeaderAdapter adapter;

    GroupHeaderViewHolder(GroupHeaderAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }
}
