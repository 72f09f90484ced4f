/*
 * Dialog base that removes the title bar and gives the window a fully transparent background.
 * Subclasses supply their own content on that background.
 */
package com.fenrotor.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

/**
 * 无标题、透明背景的对话框基类
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before the content is created, which is why this
        // comes before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // ColorDrawable(0) is fully transparent, so only the subclass's own layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
}
