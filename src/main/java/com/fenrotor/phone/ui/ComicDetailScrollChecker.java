/*
 * Decides whether the slideable scroll view should take over a drag. It asks whether the chapter
 * RecyclerView can still scroll vertically, using the negated drag distance as the direction, so
 * only the sign matters.
 */
package com.fenrotor.phone.ui;

import android.support.v4.view.ViewCompat;

import com.fenrotor.phone.ui.widget.SlideableScrollView;

class ComicDetailScrollChecker
  implements SlideableScrollView.InterceptControlListener
{
  final ComicDetailActivity activity;

  ComicDetailScrollChecker(ComicDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean shouldIntercept(float distance, int direction)
  {
    return ViewCompat.canScrollVertically(this.activity.recyclerView, -(int)distance);
  }
}
