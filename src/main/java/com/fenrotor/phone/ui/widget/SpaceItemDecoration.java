/*
 * RecyclerView decoration that adds spacing before each item after adapter position 0, on the top
 * edge when orientation is 1 and on the left edge otherwise.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的空白间距（orientation：0 水平，1 垂直）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int spacing;

    public SpaceItemDecoration(Context context, int orientation, int spacing) {
        this.orientation = orientation;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and views with no adapter position (NO_POSITION is -1) get no offset, so gaps
        // appear only between items.
        if (parent.getChildAdapterPosition(view) > 0) {
            if (orientation == 1) {
                outRect.top = spacing;
            } else {
                outRect.left = spacing;
            }
        }
    }
}
