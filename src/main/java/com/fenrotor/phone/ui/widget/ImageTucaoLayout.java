/*
 * A RelativeLayout that leaves touch handling to a DragHelper bound to itself through an
 * ImageTucaoDragCallback: the helper decides interception and is fed every event the layout
 * receives.
 */
package com.fenrotor.phone.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 通过拖拽辅助类（view drag helper）处理触摸事件的父布局
 */
public class ImageTucaoLayout extends RelativeLayout{

    private DragHelper dragHelper;

    public ImageTucaoLayout(Context context) {
        super(context);
    }

    public ImageTucaoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = DragHelper.create(this, 1.0f, new ImageTucaoDragCallback(ImageTucaoLayout.this));
    }

    public ImageTucaoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageTucaoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns the helper's answer, so the layout takes a gesture from its children only when
        // the helper asks for it.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always true, so after the down event the layout keeps receiving the gesture and the
        // helper sees every move and up.
        dragHelper.processTouchEvent(event);
        return true;
    }
}
