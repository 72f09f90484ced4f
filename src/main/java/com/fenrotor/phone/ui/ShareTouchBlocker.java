/*
 * Consumes every touch on the share panel by returning true, so taps inside the panel never reach
 * the outer layer that closes the share screen.
 */
package com.fenrotor.phone.ui;

import android.view.MotionEvent;
import android.view.View;

class ShareTouchBlocker
  implements View.OnTouchListener
{
  final ComicShareActivity activity;

  ShareTouchBlocker(ComicShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    return true;
  }
}
