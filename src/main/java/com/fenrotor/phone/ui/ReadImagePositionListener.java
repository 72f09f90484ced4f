/*
 * Passes the index of the image now being read to the tucao show fragment so it can move its tweet
 * position. This happens only while that fragment exists and is resumed.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.ui.widget.read.ListImageView;

class ReadImagePositionListener
  implements ListImageView.ReadingImageScrollListener
{
  final ComicReadActivity activity;

  ReadImagePositionListener(ComicReadActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReadingImageChanged(Image image, int position)
  {
    if ((this.activity.tucaoShowFragment != null) && (this.activity.tucaoShowFragment.isResumed())) {
      this.activity.tucaoShowFragment.updateTweetPos(position);
    }
  }
}
