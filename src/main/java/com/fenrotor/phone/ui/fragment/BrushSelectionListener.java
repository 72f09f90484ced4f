/*
 * Applies a brush picked in the brush popup to the image editor: it stores the colour and width
 * ids on the edit fragment, passes them to the drawing layout, and restyles the brush button to
 * match.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.ViewGroup;

import com.fenrotor.phone.ui.widget.tucao.BrushPopupWindow;

/**
 * 选择画笔监听器
 */
class BrushSelectionListener implements BrushPopupWindow.OnBrushChangeListener {
    
    private TucaoImageEditClickListener clickListener;

    BrushSelectionListener(TucaoImageEditClickListener pClickListener) {
        clickListener =pClickListener;
    }
    
    @Override
    public void onBrushChanged(int pColorId, int pWidthId) {
        // Nothing is applied, not even the stored ids, until the drawing layout exists.
        if (clickListener.editFragment.draggableViewLayout != null) {
            clickListener.editFragment.colorId = pColorId;
            clickListener.editFragment.widthId = pWidthId;
            clickListener.editFragment.draggableViewLayout.setBrushStyle(pColorId, pWidthId);
            clickListener.editFragment.fabSetBrush.setBackgroundDrawable(
                    clickListener.editFragment.getColorDrawable(pColorId));
            ViewGroup.LayoutParams params = clickListener.editFragment.fabSetBrush.getLayoutParams();
            // The width resource is read as a pixel dimension and used for both sides, so the
            // button's size previews the stroke width.
            params.width = params.height = (int) clickListener.editFragment.getResources().getDimension(pWidthId);
            clickListener.editFragment.fabSetBrush.setLayoutParams(params);
        }
    }
    
}
