/*
 * Hands the loaded share image to the tucao share popup as its crop bitmap. This happens only when
 * the callback's URL matches the requested URL and a drawable arrived; otherwise a failure toast
 * is shown.
 */
package com.fenrotor.phone.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.phone.ui.widget.TucaoSharePopup;

class ShareImageLoadListener
  implements ImageFetcher.BitmapLoadListener
{
  final ComicReadActivity activity;
  final String imageUrl;
  final TucaoSharePopup sharePopup;

  ShareImageLoadListener(ComicReadActivity activity, String imageUrl, TucaoSharePopup sharePopup)
  {
    this.activity = activity;
    this.imageUrl = imageUrl;
    this.sharePopup = sharePopup;
  }

  @Override
  public void loadComplete(String url, BitmapDrawable drawable, ImageView imageView, int status, boolean fromCache)
  {
    if ((this.imageUrl.equals(url)) && (drawable != null))
    {
      Bitmap bitmap = drawable.getBitmap();
      // A matching drawable whose bitmap is null is dropped without the toast.
      if (bitmap != null)
      {
        this.sharePopup.setCropBitmap(bitmap);
      }
      return;
    }
    // Duration 0 is Toast.LENGTH_SHORT.
    Toast.makeText(this.activity, "读取分享图片失败，请重试！", 0).show();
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
