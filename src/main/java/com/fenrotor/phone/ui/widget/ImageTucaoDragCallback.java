/*
 * Drag callback that lets any child of the layout be captured and keeps it fully inside the
 * layout's bounds.
 */
package com.fenrotor.phone.ui.widget;

import android.view.View;

/**
 * 子控件可在布局范围内任意拖动
 */
class ImageTucaoDragCallback extends DragHelper.Callback {
    final ImageTucaoLayout layout;

    ImageTucaoDragCallback(ImageTucaoLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // Every child can be captured, whatever pointer touches it.
        return true;
    }

    @Override
    public int clampViewPositionHorizontal(View child, int left, int dx) {
        // For a 1080 px wide layout and a 200 px child, left stays within 0 to 880.
        return ScrollUtils.clamp(left, 0, layout.getWidth() - child.getWidth());
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        // The same limit applies vertically, keeping the child's bottom edge inside the layout.
        return ScrollUtils.clamp(top, 0, layout.getHeight() - child.getHeight());
    }
}
