/*
 * Receives the finished bitmap from the drawing layout, hands it to the activity, then recycles it
 * and leaves the layout hidden.
 */
package com.fenrotor.phone.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.fenrotor.phone.ui.widget.tucao.DraggableViewLayout;

/**
 * 编辑好的图片监听器 
 */
class EditedBitmapListener implements DraggableViewLayout.BitmapListener {
    
    private TucaoImageEditFragment editFragment;
    
    EditedBitmapListener(TucaoImageEditFragment pEditFragment) {
        editFragment = pEditFragment;
    }

    @Override
    public void onBitmapReady(Bitmap pBitmap) {
        // A null or already recycled bitmap is not passed on, but the layout is still redrawn and
        // hidden after this check.
        if (pBitmap != null && !pBitmap.isRecycled()) {
            editFragment.activity.setBitmap(pBitmap);
            pBitmap.recycle();
        }
        editFragment.draggableViewLayout.setVisibility(View.VISIBLE);
        editFragment.draggableViewLayout.invalidate();
        editFragment.draggableViewLayout.setVisibility(View.GONE);
    }
}
