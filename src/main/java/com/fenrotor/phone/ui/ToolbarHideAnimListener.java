/*
 * Drives the toolbar hide animation. Each frame sets both toolbars to the animated alpha and the
 * tucao fragment's root view to the complementary alpha, so one fades out as the other fades in.
 */
package com.fenrotor.phone.ui;

import android.view.ViewGroup;

class ToolbarHideAnimListener
  implements com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener
{
  final ComicReadActivity activity;

  ToolbarHideAnimListener(ComicReadActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animator)
  {
    float f1 = ((Float)animator.getAnimatedValue()).floatValue();
    com.nineoldandroids.view.ViewHelper.setAlpha(this.activity.topToolbar, f1);
    com.nineoldandroids.view.ViewHelper.setAlpha(this.activity.bottomToolbar, f1);
    if (this.activity.tucaoShowFragment != null)
    {
      ViewGroup rootView = this.activity.tucaoShowFragment.getRootView();
      if (rootView != null)
      {
        // For example, a toolbar alpha of 0.4 gives the tucao root an alpha of 0.6.
        float f2 = 1.0F - f1;
        com.nineoldandroids.view.ViewHelper.setAlpha(rootView, f2);
      }
    }
    // Only an exact 0 ends the fade. Both toolbars then become GONE (8), and the catalog is
    // hidden.
    if (f1 == 0.0F)
    {
      this.activity.topToolbar.setVisibility(8);
      this.activity.bottomToolbar.setVisibility(8);
      this.activity.hideCatalog();
    }
  }
}
