package com.fenrotor.phone.ui.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Applies no view transform; on each frame it passes the interpolated time, 0 to 1 under the
 * linear interpolator, to the drawable as rotation progress.
 */
class FishSpinAnimation extends Animation {
    final FishRefreshDrawable owner;
    
    FishSpinAnimation(FishRefreshDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        owner.setRotationProgress(interpolatedTime);
    }
}
