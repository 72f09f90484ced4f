/*
 * Row click handler that only writes the clicked holder's position to the log file under
 * TextViewHolder's tag.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.view.View;

import com.fenrotor.phone.log.LogUtil;

class TextViewClickForwarder implements View.OnClickListener {
	final TextViewHolder holder;

	TextViewClickForwarder(TextViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		LogUtil.writeLogToFile(TextViewHolder.TAG, "Element " + holder.getPosition()
				+ " clicked.");
	}
}
