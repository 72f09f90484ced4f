/*
 * Forwards each new vertical scroll offset reported by the slideable scroll view to the detail
 * activity's handleScroll, which decides how the detail screen reacts.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.phone.ui.widget.SlideableScrollView;

class ComicDetailScrollListener
  implements SlideableScrollView.ScrollListener
{
  final ComicDetailActivity activity;

  ComicDetailScrollListener(ComicDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onPageScrolled(int scrollX, int scrollY, int oldScrollY)
  {
    this.activity.coverLayout.getHeight();
    this.activity.handleScroll(scrollY);
  }
}
