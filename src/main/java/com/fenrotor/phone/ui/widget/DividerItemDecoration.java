/*
 * Thin subclass that passes context and orientation unchanged to the support library divider
 * decoration.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;

/**
 * 列表分割线（orientation：0 水平，1 垂直）
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
