/*
 * Draws the image as usual, then strokes a 1-pixel rectangle just inside the edges in borderColor,
 * which defaults to a semi-transparent gray and can be changed with setBorderColor.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带有描边的ImageView
 */
public class BorderImageView extends ImageView {
    private int borderColor = 0x66666666;
    private String tag = BorderImageView.class.getSimpleName();

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No invalidate is issued, so a new color shows on the next draw.
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        super.setScaleType(scaleType);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStrokeWidth(1.0f);
        paint.setAntiAlias(true);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        // The 1-pixel inset keeps the stroke inside the view: a 100x50 view gets the rectangle
        // (1,1)-(99,49).
        canvas.drawRect(1f, 1f, getWidth() - 1f, getHeight() - 1f, paint);
    }
}
