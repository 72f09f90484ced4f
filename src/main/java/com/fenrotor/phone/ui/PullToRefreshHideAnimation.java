/*
 * Animation that passes each frame's interpolated time, from 0 to 1, to the view's hideHeader.
 */
package com.fenrotor.phone.ui;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class PullToRefreshHideAnimation extends Animation {
	final PullToRefreshView view;

	PullToRefreshHideAnimation(PullToRefreshView view) {
		this.view = view;
	}

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t)
	{
		view.hideHeader(interpolatedTime);
	}
}
