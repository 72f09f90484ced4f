/*
 * Makes the crop layout visible (0 is VISIBLE). Then, if a screenshot view exists, it captures a
 * cropped screen bitmap, keeps it on the activity and shows it in that view.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.phone.manager.PrintScreen;

class ScreenshotCapturer
  implements Runnable
{
  final ComicReadActivity activity;

  ScreenshotCapturer(ComicReadActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    this.activity.cropLayout.setVisibility(0);
    if (this.activity.screenshotView != null)
    {
      this.activity.screenBitmap = PrintScreen.getPrintCropBitmap(this.activity);
      this.activity.screenshotView.setImageBitmap(this.activity.screenBitmap);
      this.activity.screenshotView.setVisibility(0);
    }
  }
}
