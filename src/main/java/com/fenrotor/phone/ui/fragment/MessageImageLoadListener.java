/*
 * Image-loading callback for the message list that shows a loaded bitmap in its target view and
 * ignores start and progress events.
 */
package com.fenrotor.phone.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;

class MessageImageLoadListener implements ImageFetcher.BitmapLoadListener {

    private TucaoMessageListFragment.TucaoMessageAdapter holder;

    MessageImageLoadListener(TucaoMessageListFragment.TucaoMessageAdapter pHolder) {
        holder = pHolder;
    }
    
    @Override
    public void loadStart(ImageView pImageView) {}
    
    @Override
    public void loadUpdateProgress(int pProgress, String pUrl) {
        
    }
    
    @Override
    public void loadComplete(String pUrl, BitmapDrawable pBitmapDrawable, ImageView pImageView,
            int pDisplayType, boolean isCache) {
        // Only display type 0 is drawn here; any other type leaves the view as it is.
        if (pDisplayType == 0) {
            // Cached bitmaps are set at once; freshly fetched ones go through
            // AppUtil.fadeInDisplay with a duration argument of 300.
            if (isCache) {
                pImageView.setImageBitmap(pBitmapDrawable.getBitmap());
            } else {
                AppUtil.fadeInDisplay(300, pImageView, pBitmapDrawable);
            }
        }
    }
}
