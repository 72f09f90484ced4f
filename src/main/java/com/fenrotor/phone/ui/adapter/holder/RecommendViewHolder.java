/*
 * Holds a recommended comic's cover, name and subtitle, and reports row clicks with the adapter
 * position to the click listener it was given.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.phone.listener.OnItemClickListener;
import com.u17.dailycomic.R;

public class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	public RecommendViewHolder(View itemView, OnItemClickListener clickListener) {
		super(itemView);

		coverView = (ImageView) itemView.findViewById(R.id.recommend_comic_cover);
		nameView = (TextView) itemView.findViewById(R.id.recommend_comic_name);
		subtitleView = (TextView) itemView.findViewById(R.id.recommend_comic_subtitle);

		this.clickListener = clickListener;
		itemView.setOnClickListener(this);
	}

	public ImageView coverView;
	public TextView nameView;
	public TextView subtitleView;

	@Override
	public void onClick(View view) {
		if (clickListener != null) {
			clickListener.onItemClick(view, getAdapterPosition());
		}
	}

	/**
	 * Public and read at click time, so replacing it also redirects clicks from holders already on
	 * screen. Null turns reporting off.
	 */
	public OnItemClickListener clickListener;
}
