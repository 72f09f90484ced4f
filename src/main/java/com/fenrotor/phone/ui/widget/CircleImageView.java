/*
 * Draws its image clipped to a circle. Every image setter turns the drawable into a bitmap and
 * calls updateShader, which rebuilds the paints, both radii and a center-crop shader matrix from
 * the current view size; size and border-width changes rebuild it too. onDraw then paints a
 * background disc, the image disc, an optional border ring and, when the view is not selected, a
 * darkening gradient. Calls to updateShader made before init are deferred through pendingUpdate
 * and replayed by init.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.u17.dailycomic.R;

public class CircleImageView extends ImageView {

    /**
     * getScaleType always reports CENTER_CROP, matching the cropping that updateMatrix performs.
     */
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int DEFAULT_BORDER_WIDTH = 4;
    private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

    private static final int DEFAULT_BORDER_SIDE = 1;

    /**
     * circleRadius is the radius of the image disc inside the border. borderRadius is the radius
     * of the border stroke's center line.
     */
    private float circleRadius;
    private final RectF innerBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderStrokePaint = new Paint();
    private Paint fillPaint;
    private LinearGradient gradient;
    private Paint gradientPaint;


    private int borderColor = DEFAULT_BORDER_COLOR;
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    private boolean showBorder = true;

    private int bitmapWidth;
    private int bitmapHeight;

    private float borderRadius;

    /**
     * The ImageView constructor can set an image from XML before this class's constructor body
     * runs. These flags hold that update back until init.
     */
    private boolean initialized;
    private boolean pendingUpdate;

    private Bitmap bitmap;
    private BitmapShader bitmapShader;

    private int backgroundColor = 0;

    private Drawable placeholderDrawable;

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircleImageView, defStyle, 0);

        // Styleable indices 0, 1 and 2 are read as the border width in pixels, the border color
        // and the placeholder drawable. Missing values fall back to the defaults.
        borderWidth = a.getDimensionPixelSize(0,
                DEFAULT_BORDER_WIDTH);
        borderColor = a.getColor(1,
                DEFAULT_BORDER_COLOR);
        placeholderDrawable = a.getDrawable(2);

        a.recycle();
        init();
    }

    private void init() {
        super.setScaleType(SCALE_TYPE);
        initialized = true;
        gradientPaint = new Paint();
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }


    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The request is not passed to the superclass, so the scale type stays CENTER_CROP.
        if (scaleType != SCALE_TYPE) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }

        // The background disc is painted first so transparent pixels of the image show that color.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, fillPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);
        // For a 100-pixel view with a 4-pixel border, borderRadius is 48. The 4-pixel stroke then
        // covers radii 46 to 50, just outside the image disc of radius 46.
        if (showBorder && borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderStrokePaint);
        }
        // Unselected views get the dark gradient overlay; selected views show the image unshaded.
        if (!isSelected()) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, gradientPaint);
        }
    }

    /**
     * No invalidate is issued, so the change shows on the next draw.
     */
    public void setCricleSide(boolean showBorder) {
        this.showBorder = showBorder;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // An unchanged color returns early and skips the redraw.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderStrokePaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;


        // A full rebuild is needed because both radii and the matrix offset depend on the border
        // width.
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {

            super.setImageBitmap(bm);
            // The given bitmap is used directly, with no conversion.
            bitmap = bm;
            updateShader();

    }

    @Override
    public void setBackgroundColor(int color) {


    }

    @Override
    public void setBackgroundResource(int resid) {

    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Drawables are rasterized so the BitmapShader has a bitmap to sample.
        bitmap = drawableToBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = drawableToBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = drawableToBitmap(getDrawable());

        updateShader();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // A BitmapDrawable hands over its own bitmap. A ColorDrawable becomes a 1x1 bitmap that
        // the CLAMP shader stretches into a solid color. Any other drawable is rendered at its
        // intrinsic size, at least 1x1 because drawables without a size report -1.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        Bitmap bitmap;

        try {
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                        Math.max(1, drawable.getIntrinsicHeight()), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (OutOfMemoryError e) {
            // When memory runs out the result is null, and updateShader then leaves the previous
            // paints and shader as they were.
            bitmap = null;
        }
        return bitmap;
    }

    private void updateShader() {
        if (!initialized) {
            pendingUpdate = true;
            return;
        }
        // With no bitmap the method returns before touching the paints, so the previous image
        // stays in use.
        if (null == bitmap) {
            return;
        }


        // The disc's fill color always comes from this resource.
        backgroundColor = getResources().getColor(R.color.default_iv_bg_color);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(backgroundColor);
        fillPaint.setAntiAlias(true);


        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(bitmapShader);

        borderStrokePaint.setStyle(Paint.Style.STROKE);
        borderStrokePaint.setAntiAlias(true);
        borderStrokePaint.setColor(borderColor);
        borderStrokePaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewBounds.set(0, 0, getWidth(), getHeight());
        // The radius is computed from the current view size, so it is only meaningful once the
        // view has been measured; onSizeChanged runs this again for that reason.
        borderRadius = Math.min((viewBounds.height() - borderWidth) / 2.0f,
                (viewBounds.width() - borderWidth) / 2.0f);

        innerBounds.set(borderWidth, borderWidth,
                viewBounds.width() - borderWidth, viewBounds.height()
                        - borderWidth);
        circleRadius = Math.min(innerBounds.height() / 2.0f,
                innerBounds.width() / 2.0f);

        // The gradient runs from fully transparent at the top inner edge to a dark color at the
        // bottom inner edge.
        gradient = new LinearGradient(getWidth() / 2, borderWidth, getWidth() / 2, getHeight() - borderWidth,
                new int[]{0x00000000, getResources().getColor(R.color.nliveo_black_alpha_dark)}, null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradient);

        updateMatrix();
        invalidate();
    }

    private void updateMatrix() {
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Aspect ratios are compared by cross-multiplying. A relatively wider bitmap is scaled to
        // the inner height and cropped left and right: a 200x100 bitmap in a 92x92 inner rectangle
        // gets scale 0.92, a scaled width of 184 and dx -46.
        if (bitmapWidth * innerBounds.height() > innerBounds.width() * bitmapHeight) {
            float scale = innerBounds.height() / (float) bitmapHeight;
            dx = (innerBounds.width() - bitmapWidth * scale) * 0.5f;
            shaderMatrix.setScale(scale, scale);
        } else {
            float scale = innerBounds.width() / (float) bitmapWidth;
            dy = (innerBounds.height() - bitmapHeight * scale) * 0.5f;
            shaderMatrix.setScale(scale, scale);
        }

        // Adding 0.5 and casting to int rounds positive offsets and truncates negative ones toward
        // zero. In the example above, dx becomes -45, and adding the border gives a translation of
        // -41.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth,
                (int) (dy + 0.5f) + borderWidth);

        // The shader samples through this matrix, so the bitmap lands centered and cropped inside
        // the inner bounds.
        bitmapShader.setLocalMatrix(shaderMatrix);
    }
}
