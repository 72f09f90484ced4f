/*
 * Holds the position, scale and sizes of one displayed image in a single ImageDisplayParams object
 * and moves it in response to scrolls, zooms and timed animations. updateImage and
 * updateDisplayParams load new sizes and rebuild five tap zones from the container size.
 * consumeScroll clamps scroll deltas at the image edges, and zoom requests end in zoomTo. The
 * animating flag, set by the animation starters and cleared by the Handler-driven
 * ZoomAnimationTask and PanAnimationTask, makes zone tests return false and consumeScroll return
 * null. Changes are pushed to the registered ImageDisplayListeners.
 */
package com.fenrotor.phone.ui.widget.read;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.Vector2Int;
import com.fenrotor.core.util.Vector2f;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageDisplayParams;

import java.util.ArrayList;

/**
 * 图片缩放控制层
 */
public class ImageZoomController
{

    private final static int MIN_WIDTH_DP = 120;
    private final static int MIN_HEIGHT_DP = 140;
    private static String TAG = ImageZoomController.class.getSimpleName();
    private ArrayList<ImageDisplayListener> listeners = new ArrayList<ImageDisplayListener>();
    private boolean pending = false;
    private Rect topZone;
    private Rect centerZone;
    private Rect leftZone;
    private Rect rightZone;
    private Rect bottomZone;
    private int stepHeight;
    private Context context;
    private Image image = null;
    /**
     * Package-visible so the animation tasks can read the current position. This class only
     * updates it in place and never replaces it, so the reference returned by getDisplayParams
     * keeps tracking every change.
     */
    ImageDisplayParams displayParams = new ImageDisplayParams();
    /**
     * Shared with the animation tasks: set when an animation starts, and cleared by the task on
     * its last step or when it sees stopAnimation.
     */
    boolean animating = false;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the controller must be
     * built on a thread that has one, and animation steps run on that thread.
     */
    protected Handler handler = new Handler();
    private boolean landscape = false;
    /**
     * Set by updateImage and updateDisplayParams to end a running animation; a task checks it only
     * after applying its current step.
     */
    boolean stopAnimation = false;
    private int minWidthPx;
    private int minHeightPx;
    private boolean needsRefresh = false;

    public ImageZoomController(Context context)
    {
        this.context = context;
        minWidthPx = ContextUtil.dip2px(context, MIN_WIDTH_DP);
        minHeightPx = ContextUtil.dip2px(context, MIN_HEIGHT_DP);
        // Zones start from the largest window size until the first update supplies the real
        // container size.
        updateZones(ContextUtil.getMaxWindowDisplaySize(context));
    }

    public void addListener(ImageDisplayListener l)
    {
        listeners.add(l);
    }

    public void removeListener(ImageDisplayListener l)
    {
        listeners.remove(l);
    }

    // 九宫格的区域划分
    public void updateZones(Vector2Int screenSize)
    {
        // The comparison is strict, so a square size takes the portrait layout.
        landscape = screenSize.width > screenSize.height;
        stepHeight = screenSize.height / 5;
        // The read view type picks one of two grids, and orientation picks the variant. Products
        // are taken before dividing, so integer fractions such as width * 3 / 8 keep their
        // precision.
        if (UserPreferences.getInstance().getReadViewType() == 0)
        {
            if (landscape)
            {// 根据横竖屏判断
                // Example, 1920x1080: top covers y 0..360 and bottom covers y 720..1080 across the
                // full width; the middle band splits at x 720 and 1200 into left, center and
                // right.
                topZone = new Rect(0, 0, screenSize.width, screenSize.height / 3);
                bottomZone = new Rect(0, screenSize.height * 2 / 3, screenSize.width, screenSize.height);
                leftZone = new Rect(0, screenSize.height / 3, screenSize.width * 3 / 8, screenSize.height * 2 / 3);
                rightZone = new Rect(screenSize.width * 5 / 8, screenSize.height / 3, screenSize.width, screenSize.height * 2 / 3);
                centerZone = new Rect(screenSize.width * 3 / 8, screenSize.height / 3, screenSize.width * 5 / 8, screenSize.height * 2 / 3);
            }
            else
            {
                // Example, 1080x1920: left and right are full-height columns at x 0..360 and
                // 720..1080; the middle column splits at y 720 and 1200 into top, center and
                // bottom.
                leftZone = new Rect(0, 0, screenSize.width / 3, screenSize.height);
                centerZone = new Rect(screenSize.width / 3, screenSize.height * 3 / 8, screenSize.width * 2 / 3, screenSize.height * 5 / 8);
                topZone = new Rect(screenSize.width / 3, 0, screenSize.width * 2 / 3, screenSize.height * 3 / 8);
                rightZone = new Rect(screenSize.width * 2 / 3, 0, screenSize.width, screenSize.height);
                bottomZone = new Rect(screenSize.width / 3, screenSize.height * 5 / 8, screenSize.width * 2 / 3, screenSize.height);
            }
        }
        else
        {
            if (landscape)
            {// 根据横竖屏判断
                // The middle band splits 2/9, 5/9, 2/9 of the width, for example at x 426 and 1493
                // when the width is 1920.
                topZone = new Rect(0, 0, screenSize.width, screenSize.height / 3);
                centerZone = new Rect(screenSize.width * 2 / 9, screenSize.height / 3, screenSize.width * 7 / 9, screenSize.height * 2 / 3);
                bottomZone = new Rect(0, screenSize.height * 2 / 3, screenSize.width, screenSize.height);
                leftZone = new Rect(0, screenSize.height / 3, screenSize.width * 2 / 9, screenSize.height * 2 / 3);
                rightZone = new Rect(screenSize.width * 7 / 9, screenSize.height / 3, screenSize.width, screenSize.height * 2 / 3);
            }
            else
            {
                // Full-width top and bottom bands each take 2/9 of the height, e.g. y 0..426 and
                // 1493..1920 for a height of 1920; the middle band splits into thirds of the
                // width.
                topZone = new Rect(0, 0, screenSize.width, screenSize.height * 2 / 9);
                centerZone = new Rect(screenSize.width / 3, screenSize.height * 2 / 9, screenSize.width * 2 / 3, screenSize.height * 7 / 9);
                leftZone = new Rect(0, screenSize.height * 2 / 9, screenSize.width / 3, screenSize.height * 7 / 9);
                rightZone = new Rect(screenSize.width * 2 / 3, screenSize.height * 2 / 9, screenSize.width, screenSize.height * 7 / 9);
                bottomZone = new Rect(0, screenSize.height * 7 / 9, screenSize.width, screenSize.height);
            }
        }
    }

    public ImageDisplayParams getDisplayParams()
    {
        return displayParams;
    }

    /**
     * Copies each field into the held object instead of replacing it, rebuilds the zones from the
     * new container size, asks any running animation to stop, then reports the change through
     * onDisplayParamsChanged.
     */
    public void updateDisplayParams(ImageDisplayParams p)
    {
        displayParams.setImageHeight(p.getImageHeight());
        displayParams.setImageWidth(p.getImageWidth());
        displayParams.setImageX(p.getImageX());
        displayParams.setImageY(p.getImageY());
        displayParams.setImageScale(p.getImageScale());
        displayParams.setContainerHeight(p.getContainerHeight());
        displayParams.setContainerWidth(p.getContainerWidth());
        updateZones(new Vector2Int(displayParams.getContainerWidth(), displayParams.getContainerHeight()));
        if (animating)
        {
            stopAnimation = true;
        }
        // 更新展示参数
        for (ImageDisplayListener listener : listeners)
        {
            listener.onDisplayParamsChanged(displayParams);
        }
    }

    /**
     * Same copy and zone rebuild as updateDisplayParams, but it also records the image and reports
     * it with containerID through onImageDisplayed instead of onDisplayParamsChanged.
     */
    public void updateImage(Image image, int containerID, ImageDisplayParams p)
    {
        this.image = image;
        displayParams.setImageHeight(p.getImageHeight());
        displayParams.setImageWidth(p.getImageWidth());
        displayParams.setImageX(p.getImageX());
        displayParams.setImageY(p.getImageY());
        displayParams.setImageScale(p.getImageScale());
        displayParams.setContainerHeight(p.getContainerHeight());
        displayParams.setContainerWidth(p.getContainerWidth());
        updateZones(new Vector2Int(displayParams.getContainerWidth(), displayParams.getContainerHeight()));
        if (animating)
        {
            stopAnimation = true;
        }
        for (ImageDisplayListener listener : listeners)
        {
            listener.onImageDisplayed(this.image, containerID, displayParams);
        }
    }

    /**
     * Every zone test returns false while an animation runs. Edges are inclusive, so a point on a
     * shared border matches both zones.
     */
    public boolean isInTopZone(int x, int y)
    {
        if (animating)
        {
            return false;
        }
        return isInRect(x, y, topZone);
    }

    public boolean isInCenterOrSideZones(int x, int y)
    {
        return !animating && (isInRect(x, y, centerZone) || isInRect(x, y, rightZone) || isInRect(x, y, leftZone));
    }

    public boolean isInBottomZone(int x, int y)
    {
        if (animating)
        {
            return false;
        }
        return isInRect(x, y, bottomZone);
    }

    public boolean isInTopZoneWhenIdle(int x, int y)
    {
        if (animating)
        {
            return false;
        }
        return isInRect(x, y, topZone);
    }

    public boolean isInBottomOrSideZone(int x, int y)
    {
        return !animating && (isInRect(x, y, bottomZone) || isInRect(x, y, rightZone) || isInRect(x, y, leftZone));
    }

    /**
     * Moves the image by as much of a scroll delta as it can take without exposing a gap, and
     * returns the horizontal part left over. The vertical leftover is not reported, so y is always
     * 0. Returns null while animating, or when the whole horizontal delta was absorbed inside the
     * image. A positive delta moves the image toward negative x or y.
     */
    public Vector2f consumeScroll(float horizontalScroll, float verticalScroll)
    {
        if (animating)
        {
            return null;
        }
        if (displayParams == null)
        {
            return null;
        }
        int consumedX = 0;
        int consumedY = 0;
        Vector2f returnPair = null;
        int scaledWidth = (int) (displayParams.getImageWidth() * displayParams.getImageScale());
        int scaledHeight = (int) (displayParams.getImageHeight() * displayParams.getImageScale());

        // When the image is no wider than the container, only the dominant axis is kept; on a tie
        // the horizontal part is dropped.
        if (scaledWidth <= displayParams.getContainerWidth())
        {// 宽度图像宽度<区域宽度
            if (Math.abs(horizontalScroll) <= Math.abs(verticalScroll))
            {
                horizontalScroll = 0;
            }
            else if (Math.abs(verticalScroll) < Math.abs(horizontalScroll))
            {
                verticalScroll = 0;
            }
        }
        int horizontal = (int) horizontalScroll;
        int vertical = (int) verticalScroll;

        boolean needsReturn = false;
        // 不需要水平滚动
        // 消耗 xScroll
        if (scaledWidth <= displayParams.getContainerWidth())
        {
            needsReturn = true;
            consumedX = 0;// 不需要滚动
        }
        else if (horizontal - displayParams.getImageX() <= 0)
        {
            needsReturn = true;
            consumedX = displayParams.getImageX();
        }
        // 图片右边缘已经接近容器屏幕右边缘
        else if (displayParams.getImageX() + scaledWidth - horizontal - displayParams.getContainerWidth() <= 0)
        {
            consumedX = displayParams.getImageX() + scaledWidth - displayParams.getContainerWidth();
            needsReturn = true;
        }
        else
        {
            consumedX = horizontal;
        }

        // 不需要垂直滚动
        if (scaledHeight <= displayParams.getContainerHeight())
        {
            consumedY = 0;
        }
        else if (vertical - displayParams.getImageY() <= 0)
        {
            consumedY = displayParams.getImageY();
        }
        else if (displayParams.getImageY() + scaledHeight - vertical - displayParams.getContainerHeight() <= 0)
        {
            consumedY = displayParams.getImageY() + scaledHeight - displayParams.getContainerHeight();
        }
        else
        {
            consumedY = vertical;
        }

        // Listeners hear about the scroll only when the image actually moved.
        if (consumedX != 0 || consumedY != 0)
        {
            displayParams.setImageX(displayParams.getImageX() - consumedX);
            displayParams.setImageY(displayParams.getImageY() - consumedY);
            notifyListeners();
        }

        // vertical消耗量暂时不进行返回
        if (needsReturn)
        {
            returnPair = new Vector2f();
            // Uses the float delta, so the fraction lost by the int cast becomes part of the
            // leftover.
            returnPair.x = horizontalScroll - consumedX;
            returnPair.y = 0;
        }

        return returnPair;
    }

    /**
     * Only sets needsRefresh when idle; a request made during an animation is dropped, not queued.
     */
    public void markNeedsRefresh(RefreshListener listener)
    {
        if (animating)
        {
            // 如果当前正在动画
        }
        else
        {
            needsRefresh = true;
        }
    }

    /**
     * Event coordinates are truncated to int before the inclusive zone test.
     */
    public boolean isInCenterZone(MotionEvent e)
    {
        if (animating)
        {
            return false;
        }
        return isInRect((int) e.getX(), (int) e.getY(), centerZone);
    }

    public boolean isInRightZone(MotionEvent e)
    {
        if (animating)
        {
            return false;
        }
        return isInRect((int) e.getX(), (int) e.getY(), rightZone);
    }

    private boolean isInRect(int x, int y, Rect r)
    {
        return x >= r.left && x <= r.right && y >= r.top && y <= r.bottom;
    }

    /**
     * Turns the scale change into a per-millisecond step and posts a ZoomAnimationTask that starts
     * from the current scale. E.g. scale 1.0 to 2.0 over 200 ms gives 0.005 per ms. zoomTo clamps
     * each step, so the final scale can stop short of targetScale.
     */
    public void startZoomAnimation(final float targetScale, final float centerX, final float centerY, final float duration)
    {
        float deltaScale = (targetScale - displayParams.getImageScale()) / (float) duration;
        float speed = displayParams.getImageScale();

        long startTime = System.currentTimeMillis();

        // Set before posting, so zone tests and scrolls are blocked from the first step.
        // stopAnimation is cleared so that an earlier stop request does not end this animation.
        animating = true;
        stopAnimation = false;
        handler.post(new ZoomAnimationTask(this, duration, startTime, speed, deltaScale, centerX, centerY));
    }

    /**
     * Uses the same timing scheme as the zoom animation: the deltas become pixels per millisecond,
     * applied from the start position captured here.
     */
    private void startPanAnimation(final float panXDelta, final float panYDelta, final float duration)
    {
        long startTime = System.currentTimeMillis();
        final int startX = displayParams.getImageX();
        final int startY = displayParams.getImageY();
        float dx = panXDelta / duration;
        float dy = panYDelta / duration;
        animating = true;
        stopAnimation = false;
        handler.post(new PanAnimationTask(this, duration, startTime, startX, dx, startY, dy));
    }

    /**
     * Moves by a relative delta and truncates to int. PanAnimationTask passes the difference to an
     * absolute target, so truncation does not build up over many steps.
     */
    void panImage(float deltaX, float deltaY)
    {
        displayParams.setImageX((int) (displayParams.getImageX() + deltaX));
        displayParams.setImageY((int) (displayParams.getImageY() + deltaY));
        notifyListeners();
    }

    /**
     * Sets the scale to zoom, clamped between getMidScale and getMaxScale. It repositions the
     * image so the focus point keeps its screen position where possible, then notifies listeners.
     * When zooming out, it recenters an axis where the image already fit, or pins an overflowing
     * axis so no blank margin appears.
     */
    final void zoomTo(float zoom, float centerX, float centerY)
    {
        float maxZoom = getMaxScale();
        float minZoom = getMidScale();
        float oldDrawWidth = displayParams.getImageWidth() * displayParams.getImageScale();
        float oldDrawHeight = displayParams.getImageHeight() * displayParams.getImageScale();
        if (zoom >= maxZoom)
        {
            zoom = maxZoom;
        }
        if (zoom <= minZoom)
        {
            zoom = minZoom;
        }
        int newDrawWidth = (int) (displayParams.getImageWidth() * zoom);
        int newDrawHeight = (int) (displayParams.getImageHeight() * zoom);
        int deltaWidth = (int) (newDrawWidth - oldDrawWidth);
        int deltaHeight = (int) (newDrawHeight - oldDrawHeight);
        // Returns without notifying when the clamped zoom changes neither drawn dimension by a
        // whole pixel, for example when the scale is already at a bound.
        if (Math.abs(deltaWidth) == 0 && Math.abs(deltaHeight) == 0)
        {
            return;
        }
        float slideX, slideY;
        slideX = slideY = 0;
        Integer fixedX, fixedY;
        fixedX = fixedY = null;
        float deltaDisplayWidth = newDrawWidth - oldDrawWidth;
        float deltaDisplayHeight = newDrawHeight - oldDrawHeight;
        boolean zoomingOut = zoom < displayParams.getImageScale();
        // 情况1：当前显示的图片宽度不大于屏幕且处于缩小状态，需要居中调整
        // 情况缩小到图片位于屏幕中间
        if (oldDrawWidth <= displayParams.getContainerWidth() && zoomingOut)
        {
            centerX = displayParams.getContainerWidth() / 2;
            fixedX = (int) (centerX - newDrawWidth / 2);
        }
        // 情况 2 ：类似情况1的高度
        if (oldDrawHeight <= displayParams.getContainerHeight() && zoomingOut)
        {
            centerY = displayParams.getContainerHeight() / 2;
            fixedY = (int) (centerY - newDrawHeight / 2);
        }
        if (fixedX == null)
        {
            // Keeps the focus point fixed: ratio is its fraction across the old drawn width, and
            // the image shifts by that fraction of the width change. E.g. imageX -200, focus 300
            // and old width 2000 give ratio 0.25. A new width of 2400 shifts the image by 100 to
            // -300, and the focused pixel, now 600 into the image, stays at 300.
            float zoomFocusX = centerX - displayParams.getImageX();
            float halfOldDrawWidth = oldDrawWidth - zoomFocusX;
            float halfScreenWidth = displayParams.getContainerWidth() - centerX;
            float ratio = zoomFocusX / oldDrawWidth;
            // When zooming out, ratio 0 pins the left edge if it sits at or right of the
            // container's left. Ratio 1 pins the right edge if it already ends inside the
            // container.
            if (zoomingOut)
            {// 如果处于缩小状态
                if (zoomFocusX <= centerX)
                {
                    ratio = 0.0f;
                }
                else if (halfOldDrawWidth <= halfScreenWidth)
                {
                    ratio = 1.0f;
                }
            }
            // 注意此处应该乘以缩放前后的长度差来获得位置偏移量
            slideX = ratio * deltaDisplayWidth;
            fixedX = (int) (displayParams.getImageX() - slideX);
            // A zoomed-out image that is still wider than the container is clamped to x in
            // [containerWidth - newDrawWidth, 0]; zooming in is not clamped here.
            if (newDrawWidth >= displayParams.getContainerWidth())
            {// 新绘制后的图像横向超过显示屏幕，缩小时检测位置，防止屏幕出现空白
                if (zoomingOut)
                {
                    if (fixedX > 0)
                    {
                        fixedX = 0;
                    }
                    else if (fixedX + newDrawWidth < displayParams.getContainerWidth())
                    {// 新的右边缘不能填满屏幕
                        fixedX = displayParams.getContainerWidth() - newDrawWidth;
                    }
                }
            }
            else
            {// 新图像少于显示区域。强制居中
                // A narrower result is always centered, e.g. container 1080 and new width 800 give
                // x 140.
                fixedX = (int) (displayParams.getContainerWidth() / 2 - newDrawWidth / 2);
            }
        }
        // 垂直同样类似
        if (fixedY == null)
        {
            float zoomFocusY = centerY - displayParams.getImageY();
            float halfOldDrawHeight = oldDrawHeight - zoomFocusY;
            float halfScreenHeight = displayParams.getContainerHeight() - centerY;
            float ratio = zoomFocusY / oldDrawHeight;
            if (zoomingOut)
            {// 如果处于缩小状态
                if (zoomFocusY <= centerY)
                {
                    ratio = 0.0f;
                }
                else if (halfOldDrawHeight <= halfScreenHeight)
                {
                    ratio = 1.0f;
                }
            }
            // 注意此处应该乘以缩放前后的长度差来获得位置偏移量
            slideY = ratio * deltaDisplayHeight;
            // Example: imageY 0, focus 500, old height 1000 and new height 1500 give ratio 0.5,
            // slide 250 and new y -250. The focused pixel, now 750 into the image, stays at 500.
            fixedY = (int) (displayParams.getImageY() - slideY);
            if (newDrawHeight >= displayParams.getContainerHeight())
            {// 新绘制后的图像纵向超过显示屏幕，缩小时检测位置，防止屏幕出现空白
                if (zoomingOut)
                {
                    if (fixedY > 0)
                    {
                        fixedY = 0;
                    }
                    else if (fixedY + newDrawHeight < displayParams.getContainerHeight())
                    {// 新的下边缘不能填满屏幕
                        fixedY = displayParams.getContainerHeight() - newDrawHeight;
                    }
                }
            }
            else
            {// 新图像少于显示区域
                fixedY = (int) (displayParams.getContainerHeight() / 2 - newDrawHeight / 2);
            }
        }

        // 更新缩放后图片显示的参数
        displayParams.setImageScale(zoom);
        displayParams.setImageX(fixedX);
        displayParams.setImageY(fixedY);
        notifyListeners();
    }

    /**
     * Moves from b toward a by ratio and subtracts c; e.g. ratio 0.5, a 0, b 100 and c 10 give 40.
     */
    private float computeZoomOffset(float ratio, float a, float b, float c)
    {
        ratio = b - (b - a) * ratio;
        return ratio - c;
    }

    private void notifyListeners()
    {
        if (listeners.size() != 0)
        {
            for (ImageDisplayListener listener : listeners)
            {
                listener.onDisplayParamsChanged(displayParams);
            }
        }

    }

    /**
     * The larger of the fit-width scale and 4.5; e.g. a 1080 container over an 800 image gives
     * 1.35, so the result is 4.5.
     */
    private float getMaxScale()
    {
        return Math.max((float) displayParams.getContainerWidth() / displayParams.getImageWidth(), 4.5f);
    }

    /**
     * A third of the fit-width scale, but never below 0.6.
     */
    private float getMinScale()
    {
        return Math.max((float) displayParams.getContainerWidth() / displayParams.getImageWidth() / 3.0f, 0.6f);
    }

    /**
     * A third of the fit-width scale, used by zoomTo as its lower bound; e.g. 1080 over 800 gives
     * 0.45.
     */
    private float getMidScale()
    {
        return (float) displayParams.getContainerWidth() / displayParams.getImageWidth() / 3.0f;
    }

    /**
     * The scale at which the drawn image width equals the container width.
     */
    private float getFitWidthScale()
    {
        return (float) displayParams.getContainerWidth() / displayParams.getImageWidth();
    }

    private float getZoomStep()
    {
        return 1.2f;
    }
}
