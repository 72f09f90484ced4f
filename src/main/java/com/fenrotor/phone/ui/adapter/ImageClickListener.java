/*
 * Forwards a click on a pager image to the owning ImageViewPagerAdapter's item listener, along
 * with the page position fixed when it was created; the listener is read at click time, so it can
 * be set or changed later.
 */
package com.fenrotor.phone.ui.adapter;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final ImageViewPagerAdapter adapter;
    final int position;

    ImageClickListener(ImageViewPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if(this.adapter.itemClickListener != null) {
            this.adapter.itemClickListener.onItemClick(v, this.position);
        }

    }
}
