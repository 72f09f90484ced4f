/*
 * One-shot pre-draw hook that, once the drawing layout has been laid out, records the layout's
 * bounds in its parent as the clip rectangle and then starts edit mode.
 */
package com.fenrotor.phone.ui.fragment;

import android.graphics.RectF;
import android.view.ViewTreeObserver;

/**
 * 拖动layout预绘制监听器
 */
class DraggableLayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private ViewTreeObserver observer;
    private TucaoImageEditFragment editFragment;
    
    DraggableLayoutPreDrawListener(TucaoImageEditFragment pEditFragment,
            ViewTreeObserver pObserver) {
        editFragment = pEditFragment;
        observer = pObserver;
    }
    
    @Override
    public boolean onPreDraw() {
        // The listener removes itself first, so this runs only on the first pre-draw after it is
        // registered.
        observer.removeOnPreDrawListener(this);
        editFragment.draggableViewLayout.clipRect = new RectF(editFragment.draggableViewLayout.getLeft(),
                editFragment.draggableViewLayout.getTop(), 
                editFragment.draggableViewLayout.getRight(),
                editFragment.draggableViewLayout.getBottom());
        // 初次进入编辑状态
        editFragment.entryEdit();
        // Returning false cancels the draw of this one frame.
        return false;
    }

    
}
