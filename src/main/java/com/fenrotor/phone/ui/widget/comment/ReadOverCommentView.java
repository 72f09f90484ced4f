/*
 * Adds no behaviour to FrameLayout beyond being its own type; both constructors just call super,
 * so it can be inflated from XML or created in code.
 */
package com.fenrotor.phone.ui.widget.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 章节读完后的评论页，阅读容器的第二个子控件
 */
public class ReadOverCommentView extends FrameLayout {

    public ReadOverCommentView(Context context) {
        super(context);
    }

    public ReadOverCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
