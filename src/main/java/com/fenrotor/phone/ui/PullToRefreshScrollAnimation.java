/*
 * Animation that moves the pull-to-refresh content from its start offset to the header height
 * while the header scale falls from maxScale back to 1.
 */
package com.fenrotor.phone.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class PullToRefreshScrollAnimation extends Animation {
	final PullToRefreshView view;
	PullToRefreshScrollAnimation(PullToRefreshView view) {
		this.view = view;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		// The target top is startOffset plus the interpolated share of the gap to headerHeight,
		// and subtracting the current top makes it a relative scroll; for example, start 0, height
		// 200, time 0.5 and top 60 give 40.
		int offset = (int)((view.headerHeight - view.startOffset) * interpolatedTime) + view.startOffset - view.contentView.getTop();
		// At time 0 the scale is maxScale, and at time 1 it is 1.
		view.scale = view.maxScale - (view.maxScale - 1) * interpolatedTime;
		view.scaleController.setPercent(view.scale, false);
		view.scrollToOffset(offset, false);
	}
}
