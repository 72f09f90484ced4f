/*
 * Quintic ease-out where f(0)=0, f(1)=1 and f(0.5)=0.96875, so most of the motion happens early.
 */
package com.fenrotor.phone.ui.widget;

import android.view.animation.Interpolator;

final class QuinticEaseOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        // _p5( ( t / d - 1 )) + 1; 
        float t = input  - 1;
        return (t*t*t*t*t) + 1;
    }
}
