/*
 * A RadioButton that draws one extra drawable over its normal content. The drawable is centered
 * horizontally and placed vertically by the view's gravity. It comes from XML or
 * setCustomDrawable, and drawableStateChanged passes the button's current drawable state to it so
 * a state-list drawable can follow checked or pressed changes.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.u17.dailycomic.R;

/**
 * 带有缩略图的radio button view
 *
 * 指定缩略图应该在radio button中居中的哪部分
 * 默认情况下缩略图居中
 */
public class CenterAlignRadioButton extends RadioButton {

    private Drawable customDrawable;

    public CenterAlignRadioButton(Context context, AttributeSet attrs,
                                  int defStyle) {
        super(context, attrs, defStyle);
    }

    public CenterAlignRadioButton(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads XML attributes. The one- and three-argument constructors leave
     * customDrawable null until setCustomDrawable is called.
     */
    public CenterAlignRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CenterAlignRadioButton, 0, 0);
        // Index 1 of the CenterAlignRadioButton styleable array is used as the drawable drawn over the
        // button.
        customDrawable = a.getDrawable(1);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

    /**
     * 设置缩略图
     */
    public void setCustomDrawable(int drawId) {
        // No invalidate or state copy happens here, so the new drawable appears on the next draw
        // and gets the button's state at the next drawableStateChanged.
        this.customDrawable = getResources().getDrawable(drawId);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();

        // The button's own state array is copied to the drawable so its image matches whether the
        // button is checked or pressed.
        int[] myDrawableState = getDrawableState();
        if (customDrawable != null && customDrawable.isStateful()) {
            customDrawable.setState(myDrawableState);
        }
        // Redraws so the drawable's new state image becomes visible.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (customDrawable != null) {
            int top = 0;
            int left = 0;

            // Only the vertical bits of the gravity choose top. Any other vertical value, such as
            // fill, leaves top at 0.
            switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    top = 0;
                    break;
                case Gravity.CENTER_VERTICAL:
                    top = (getHeight() - customDrawable.getIntrinsicHeight()) / 2;
                    break;
                case Gravity.BOTTOM:
                    top = getHeight() - customDrawable.getIntrinsicHeight();
                    break;
            }
            // For example, a 120x60 button with a 40x40 drawable and CENTER_VERTICAL gives left 40
            // and top 10.
            left = (getWidth() - customDrawable.getIntrinsicWidth()) / 2;

            // The bounds use the drawable's intrinsic size, so the drawable is drawn unscaled.
            customDrawable.setBounds(left, top, customDrawable.getIntrinsicWidth() + left, top
                    + customDrawable.getIntrinsicHeight());

            customDrawable.draw(canvas);
        }
    }
}
