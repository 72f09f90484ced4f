/*
 * Completes the drawable's setup from the refresh view's message queue, after the constructor has
 * returned. It copies the view width and sets drawOffset to minus the total drag distance. It then
 * derives fishY from that offset and decodes the fish image, rescaling it to a fishSize square.
 */
package com.fenrotor.phone.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenrotor.phone.ui.PullToRefreshView;
import com.u17.dailycomic.R;

class InitFishRunnable implements Runnable {
    final FishRefreshDrawable owner;
    final PullToRefreshView refreshView;
    
    InitFishRunnable(FishRefreshDrawable owner, PullToRefreshView refreshView) {
        this.owner = owner;
        this.refreshView = refreshView;
    }
    @Override
    public void run() {
        owner.viewWidth = refreshView.getWidth();
        owner.drawOffset = -owner.refreshView.getTotalDragDistance();
        owner.fishY = owner.fishSize / 2 + owner.drawOffset * 0.4f;
        owner.fishBitmap = BitmapFactory.decodeResource(owner.getContext().getResources(), R.mipmap.loading_fish);
        owner.fishBitmap = Bitmap.createScaledBitmap(owner.fishBitmap,owner.fishSize,owner.fishSize,true);
    }
}
