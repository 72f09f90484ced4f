/*
 * Toggles the reader's toolbars in response to taps. Each method first ensures the tucao fragment
 * exists. When hideTucaoPanel returns true, the toolbars are left as they are. Visibility 0 means
 * VISIBLE and 8 means GONE, and showing the menu hides the system UI while hiding it shows the
 * system UI again.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.phone.ui.widget.read.ViewStateController;
import com.umeng.analytics.MobclickAgent;

class ReadGestureListener
  implements ViewStateController
{
  final ComicReadActivity activity;

  ReadGestureListener(ComicReadActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Always returns true. A visible menu stays shown while menuLocked is set, and the analytics
   * click event is sent whenever the panel was not hidden.
   */
  @Override
  public boolean isEnabled()
  {
    this.activity.ensureTucaoFragment();
    if (!this.activity.hideTucaoPanel())
    {
      if ((this.activity.topToolbar.getVisibility() == 0) && (!this.activity.menuLocked))
      {
        this.activity.hideMenuAnimation();
        this.activity.showSystemUi();
      }
      else if (this.activity.topToolbar.getVisibility() == 8)
      {
        this.activity.showMenuAnimation();
        this.activity.hideSystemUi();
      }
      MobclickAgent.onEvent(this.activity, "comicread_greture_click", "显示工具栏");
    }
    return true;
  }

  /**
   * Never shows the menu. It returns true when the panel was hidden (tried only when panelFirst is
   * true) or the menu was hidden, and false when the menu is gone or locked.
   */
  @Override
  public boolean setEnabled(boolean panelFirst)
  {
    boolean handled = true;
    this.activity.ensureTucaoFragment();
    if ((!panelFirst) || (!this.activity.hideTucaoPanel()))
    {
      if ((this.activity.topToolbar.getVisibility() == 0) && (!this.activity.menuLocked))
      {
        this.activity.hideMenuAnimation();
        this.activity.showSystemUi();
      }
      else
      {
        handled = false;
      }
    }
    return handled;
  }

  /**
   * Shows the menu only when the top toolbar is GONE.
   */
  @Override
  public void reset()
  {
    if (this.activity.topToolbar.getVisibility() == 8)
    {
      this.activity.showMenuAnimation();
      this.activity.hideSystemUi();
    }
  }
}
