/*
 * An ImageView that outlines its drawing area with a red stroke after drawing the image.
 */
package com.fenrotor.phone.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageTucaoImageView extends ImageView {
    public ImageTucaoImageView(Context context) {
        super(context);
    }

    public ImageTucaoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageTucaoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageTucaoImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is the canvas's current clip bounds, not necessarily the view's own
        // bounds. The 5-pixel stroke is centred on its edges, so half of it falls outside the
        // rectangle.
        Rect clipRect = canvas.getClipBounds();
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5.0f);
        canvas.drawRect(clipRect, paint);
    }
}
