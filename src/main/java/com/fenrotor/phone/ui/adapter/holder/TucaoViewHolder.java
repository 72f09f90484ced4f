/*
 * Row holder with one circular image view. The base class registers the row click and reports the
 * adapter position to the given listener.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.view.View;

import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.ui.widget.CircleImageView;
import com.u17.dailycomic.R;

public class TucaoViewHolder extends BaseItemViewHolder {
    public CircleImageView tucaoView;
    public TucaoViewHolder(View itemView, OnItemClickListener clickListener) {
        super(itemView, clickListener);
        tucaoView = (CircleImageView) itemView.findViewById(R.id.civTucao);
    }
}
