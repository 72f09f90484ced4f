/*
 * Holds a row with a single text view. Clicks are only logged by TextViewClickForwarder and are
 * not reported to any listener.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.u17.dailycomic.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
	/**
	 * TextViewClickForwarder uses this as its log tag.
	 */
	public static final String TAG = TextViewHolder.class.getSimpleName();

	public TextViewHolder(View itemView) {
		super(itemView);

		itemView.setOnClickListener(new TextViewClickForwarder(this));

		textView = (TextView) itemView.findViewById(R.id.textView);
	}

	private final TextView textView;

	public TextView getTextView() {
		return this.textView;
	}
}
