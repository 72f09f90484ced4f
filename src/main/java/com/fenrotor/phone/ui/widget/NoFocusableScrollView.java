/*
 * A ScrollView that ignores focus requests from its descendants.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class NoFocusableScrollView extends ScrollView {

    public NoFocusableScrollView(Context context) {
        super(context);
    }
    public NoFocusableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoFocusableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Skipping super means ScrollView does not scroll a newly focused child into view, and the
     * request goes no further up the hierarchy.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        return;
    }
}
