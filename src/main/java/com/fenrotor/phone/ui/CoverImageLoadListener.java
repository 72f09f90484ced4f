/*
 * Shows a loaded cover in the detail screen's image view with center cropping and no background,
 * but only when the load status is 0. Any other status leaves the view as it was.
 */
package com.fenrotor.phone.ui;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;

class CoverImageLoadListener
  implements ImageFetcher.BitmapLoadListener
{
  final ComicDetailActivity activity;

  CoverImageLoadListener(ComicDetailActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void loadComplete(String url, BitmapDrawable drawable, ImageView imageView, int status, boolean fromCache)
  {
    if (status == 0)
    {
      // A cached bitmap is set at once. A freshly fetched one fades in through
      // AppUtil.fadeInDisplay, with 300 as the duration argument.
      if (fromCache)
      {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(drawable.getBitmap());
        imageView.setBackgroundDrawable(null);
        return;
      }
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      imageView.setBackgroundDrawable(null);
      AppUtil.fadeInDisplay(300, imageView, drawable);
    }
  }

  @Override
  public void loadStart(ImageView imageView)
  {
  }

  @Override
  public void loadUpdateProgress(int progress, String url)
  {
  }
}
