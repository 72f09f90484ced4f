/*
 * Applies each animated alpha value to both reader toolbars while they are being shown.
 */
package com.fenrotor.phone.ui;

class ToolbarShowAnimListener
  implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener
{
  final ComicReadActivity activity;

  ToolbarShowAnimListener(ComicReadActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animator)
  {
    float f = ((Float)animator.getAnimatedValue()).floatValue();
    com.nineoldandroids.view.ViewHelper.setAlpha(this.activity.topToolbar, f);
    com.nineoldandroids.view.ViewHelper.setAlpha(this.activity.bottomToolbar, f);
    // Both toolbars are set to VISIBLE (0) only on a frame whose value is exactly 0. The fade
    // therefore relies on the animation passing through 0.
    if (f == 0.0F)
    {
      this.activity.topToolbar.setVisibility(0);
      this.activity.bottomToolbar.setVisibility(0);
    }
  }
}
