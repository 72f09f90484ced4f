/*
 * Sizes the detail screen once, after its first layout. It measures the root and the order bar,
 * sets the header height from the order bar, and makes the chapter list fill the root minus the
 * toolbar height.
 */
package com.fenrotor.phone.ui;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fenrotor.phone.log.LogUtil;
import com.u17.dailycomic.R;

class HeaderLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final ComicDetailActivity activity;

  HeaderLayoutListener(ComicDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onGlobalLayout()
  {
    // Removed first, so later layout passes do not run this sizing again.
    this.activity.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    int rootHeight = this.activity.rootLayout.getMeasuredHeight();
    int orderHeight = this.activity.orderLayout.getMeasuredHeight();
    int headerHeight = this.activity.updateHeaderHeight(orderHeight);
    ((FrameLayout.LayoutParams)this.activity.findViewById(R.id.header).getLayoutParams()).height = headerHeight;
    ((FrameLayout.LayoutParams)this.activity.recyclerView.getLayoutParams()).height = (rootHeight - (int)this.activity.toolbarHeight);
    LogUtil.writeLogToFile(ComicDetailActivity.TAG + "onGlobalLayout", "viewHeight:" + this.activity.toolbarHeight);
  }
}
