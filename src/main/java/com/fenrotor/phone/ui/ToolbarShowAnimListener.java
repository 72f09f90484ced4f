package com.fenrotor.phone.ui;

class ToolbarShowAnimListener
  implements com.a.a.af.b_2
{
  final ComicReadActivity activity;

  ToolbarShowAnimListener(ComicReadActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void aux(com.a.a.af animator)
  {
    float f = ((Float)animator.nuL()).floatValue();
    com.a.c.a_2.aux(this.activity.topToolbar, f);
    com.a.c.a_2.aux(this.activity.bottomToolbar, f);
    // When the animated value is exactly 0, both toolbars are made VISIBLE (0) so they appear from
    // the start of the animation.
    if (f == 0.0F)
    {
      this.activity.topToolbar.setVisibility(0);
      this.activity.bottomToolbar.setVisibility(0);
    }
  }
}
