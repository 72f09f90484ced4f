/*
 * Lays out a vertical strip of page items from a PageAdapter and keeps only the items that cover
 * the viewport in a window list, whose first entry is adapter position currentIndex. Fill methods
 * add items above or below that window. scrollContentBy offsets every rect, drops the items that
 * leave and refills the exposed side. Drags feed scrollContentBy, while released flings, page
 * steps and zoom animations run in FlingZoomRunnable; taps are deferred to performSingleClick,
 * which routes them to item buttons or to zone-based page scrolling. updateReadingPosition reports
 * the item being read. The zoom controller must be set before any size change or relayout, and an
 * adapter before touch or scroll.
 */
package com.fenrotor.phone.ui.widget.read;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.util.Vector2Int;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageDisplayParams;
import com.fenrotor.phone.model.ImageHelper;
import com.fenrotor.phone.ui.adapter.PageAdapter;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a long list of images for comic reading.
 *
 * Uses a {@link com.fenrotor.phone.ui.adapter.PageAdapter} to provide data for
 * items and lays them out vertically with scroll, zoom, and tap handling.
 */
public class ListImageView extends View implements ImageDisplayListener {

	/**
	 * Codes compared with ImageHelper.getItemType(). layoutItem gives chapter intervals a fixed
	 * height, and drawItem draws their buttons instead of an image. distributeIntervalSpacing
	 * looks for a trailing end mark and retypes the items above it as covered, and drawBitmapItem
	 * keeps the aspect ratio of covered items.
	 */
	public static final int ITEM_TYPE_IMAGE = 0;
	public static final int ITEM_TYPE_BLANK = 1;
	public static final int ITEM_TYPE_END_MARK = 2;
	public static final int ITEM_TYPE_COVERED = 3;
	public static final int ITEM_TYPE_CHAPTER_INTERVAL = 4;
	public static final int ITEM_TYPE_LOADING = 5;
	public static final int TOUCH_STATE_SCROLL_ZOOM = 6;
	/**
	 * Same value as EVENT_PREV_CHAPTER, the result scrollContentBy returns when the last adapter
	 * position is pinned at the viewport bottom.
	 */
	public static final int RESULT_EDGE_LAST = 10;

	/**
	 * Values held in touchState, with -1 used throughout as the idle state. FLING and
	 * SCROLL_STATE_ANIMATED keep FlingZoomRunnable scrolling, and the two zoom states plus
	 * ZOOM_RESET_STATE keep it zooming; any other value makes its next run do nothing.
	 */
	protected static final int TOUCH_STATE_DOWN = 0;
	protected static final int TOUCH_STATE_PRESSED = 1;
	protected static final int TOUCH_STATE_PENDING_TAP = 2;
	protected static final int TOUCH_STATE_SCROLL = 3;
	protected static final int TOUCH_STATE_FLING = 4;
	protected static final int TOUCH_STATE_LONG_PRESS = 5;
	protected static final int ZOOM_OUT_STATE = 14;
	protected static final int ZOOM_IN_STATE = 15;
	protected static final int ZOOM_RESET_STATE = 16;
	protected static final int SCROLL_STATE_ANIMATED = 17;

	private static final boolean VERBOSE_LOG = false;
	private static final boolean DEBUG_ENABLED = false;
	private static final int NO_POSITION = -1;
	/**
	 * Edge results of scrollContentBy. EVENT_NEXT_CHAPTER comes back when the first adapter
	 * position's top is at or below the viewport top and the step is zero or positive.
	 * EVENT_PREV_CHAPTER comes back when the last position's bottom is at or above the viewport
	 * bottom and the step is zero or negative. dispatchEdgeEvent turns both into
	 * ChapterLoaderListener calls.
	 */
	private static final int EVENT_NEXT_CHAPTER = 9;
	private static final int EVENT_PREV_CHAPTER = 10;
	/**
	 * Returned by scrollContentBy after it actually moved content; FlingZoomRunnable keeps
	 * animating only while it gets this value back.
	 */
	private static final int RESULT_SCROLLED = 11;
	/**
	 * Results of overlapType; -1 there means a null rect.
	 */
	private static final int OVERLAP_NONE = 12;
	private static final int OVERLAP_PARTIAL = 13;
	private static final int OVERLAP_FULL = 14;
	/**
	 * An index into the window list, not an adapter position, returned by findItemAt and
	 * findItemIndexForY when no item matches.
	 */
	static final int NO_ITEM_INDEX = -1;

	private static int ANIMATION_DURATION_MS = 300;
	private static int TEXT_SIZE_TITLE = 150;
	private static int TEXT_SIZE_NORMAL = 15;
	private static int TEXT_SIZE_SMALL = 13;
	private static int BUTTON_GAP_DP = 5;
	/**
	 * Static, so the size written by initResources (180 by 40 dp converted to pixels) is shared by
	 * every instance; computeTextRect scales panelRect, which is built from these, by scaleFactor.
	 */
	private static int PANEL_WIDTH = 0;
	private static int PANEL_HEIGHT = 0;
	/**
	 * Maximum zoom scale factor.
	 */
	static float MAX_SCALE = 5.0F;
	/**
	 * Minimum zoom scale factor.
	 */
	static float MIN_SCALE = 0.7F;
	/**
	 * Turns pixel distances into durations. scrollByStep animates a 1500 px page step over 500 ms,
	 * and AutoScrollRunnable uses a third of the viewport height as its duration, 640 ms for a
	 * 1920 px viewport.
	 */
	private static int SCROLL_DIVISOR = 3;

	/**
	 * Image count before the last setImageAdapter call; removeEdgeItem uses its difference to
	 * itemCount to shift positions after items are prepended.
	 */
	int previousPageCount;
	private ImageHelper selectedHelper;
	private Paint bitmapPaint;
	private ButtonDrawables praiseButton;
	private ButtonDrawables previousChapterButton;
	/**
	 * Current touch or animation state, -1 when idle. It is shared by onTouchEvent,
	 * FlingZoomRunnable and PressTimeoutRunnable, so a change made by one of them redirects the
	 * others.
	 */
	int touchState;
	private int touchSlop;
	private int pendingScrollOffset;
	private Rect panelRect;
	private VelocityTracker velocityTracker;
	/**
	 * Top of the item under the finger when a drag starts, or the window's first top or last
	 * bottom during a fling; scrollContentBy adds the drag offset to it.
	 */
	private int dragAnchorTop;
	private ImageDisplayParams displayParams;
	private Paint textPaint;
	private Drawable selectedBackground;
	private Rect hitRect;
	/**
	 * Y of the touch that started the current gesture. MOVE measures deltaY from it, and it is
	 * re-based when a drag hits a chapter edge or when the active pointer changes.
	 */
	private int touchDownY;
	/**
	 * The deltaY at which the touch slop was crossed. It is subtracted so a drag starts at zero
	 * instead of jumping by the slop; dragStartOffsetX does the same horizontally.
	 */
	private int dragStartOffset;
	private int scaleFocusX;
	private int indicatorTop;
	private Drawable indicatorDrawable;
	private Rect nextChapterRect;
	private ScaleGestureDetector scaleDetector;
	private OnScrollListener scrollListener;
	private int maxFlingVelocity;
	private ChapterLoaderListener chapterLoaderListener;
	private int lastItemBottom;
	private Paint ringPaint;
	private float ringTextHeight;
	private OnItemClickListener itemClickListener;
	private int lastMoveX;
	private ImageHelper readingHelper;
	FlingZoomRunnable scrollAnimator;
	private ViewStateController centerTouchListener;
	private int textPadding;
	private PageScrollListener viewPortListener;
	private int bottomOverflow;
	private Paint progressArcPaint;
	/**
	 * All layout is measured against this rect: fill loops stop at its top and bottom, zoom clamps
	 * to its right edge, and fit-width heights scale images to its width. It starts at the screen
	 * size and layoutForSize resets it.
	 */
	Rect viewportRect;
	/**
	 * Window index of the item hit by the last ACTION_DOWN; ACTION_UP uses it to decide which item
	 * a tap landed on.
	 */
	public int focusedIndex;
	/**
	 * Adapter image count captured by setImageAdapter; it drives the scrollbar range and the
	 * last-item check in updateReadingPosition.
	 */
	int itemCount;
	private Paint backgroundPaint;
	private Drawable defaultBackground;
	private ButtonDrawables nextChapterButton;
	private int lastMoveY;
	private int dragStartOffsetX;
	private DataSetObserver adapterObserver;
	private int scaleFocusY;
	private Drawable loadingDrawable;
	private ScaleGestureDetector.OnScaleGestureListener scaleListener;
	private int lastScrollState;
	private int doubleTapTimeout;
	PageAdapter imageAdapter;
	private Paint placeholderPaint;
	private Paint measurePaint;
	private int activePointerId;
	private int lastTouchX;
	private ReadingImageScrollListener readingScrollListener;
	private int indicatorLeft;
	private ButtonDrawables shareButton;
	private Rect previousChapterRect;
	private PressTimeoutRunnable tapRunnable;
	private int minFlingVelocity;
	private AutoScrollRunnable autoScroller;
	private int firstChildTop;
	private ComicReadContainerView containerView;
	private float textWidth;
	/**
	 * Zone and display-parameter controller; layoutForSize calls it without a null check.
	 */
	ImageZoomController imageTouchProgressListener;
	private int lastIndex;
	private Paint progressTextPaint;
	LongPressRunnable longPressRunnable;
	private ImageParamsListener comicDisplayListener;
	private boolean resetFirstPosition;
	/**
	 * True only while scrollContentBy is changing the window; the scroll-to methods stop the
	 * animator only when it is set.
	 */
	boolean isUpdatingLayout;
	private ImageHelper pendingHelper;
	private int topOverflow;
	private Paint fillPaint;
	/**
	 * Adapter position of items.get(0), so window index i is adapter position currentIndex + i.
	 * Every insertion or removal at the front of the window must adjust it to keep that pairing.
	 */
	int currentIndex = 1;
	private int chapterDividerHeight = 0;
	/**
	 * Direction of the last scroll step, true when content moves up. layoutItem appends to the
	 * window when it is true and prepends when it is false, so it must match the fill method being
	 * run. It also sets the draw order in onDraw and the search direction of findItemIndexForY.
	 */
	boolean isScrollingDown = true;
	private int lastDirection = -1;
	private String displayText = "";
	private int intervalLayoutHeight = 0;
	private int switchHeight = 0;
	private int buttonDimen = 0;
	private int buttonPadding = 0;
	/**
	 * The window: the items covering the viewport, in top-to-bottom order. They are the adapter's
	 * own helpers, so rects set here stay on those helpers.
	 */
	private List<ImageHelper> items = new ArrayList<ImageHelper>();
	/**
	 * Adapter position of the item being read, -1 before one is chosen.
	 */
	int readingPosition = -1;
	/**
	 * Current zoom, where 1 means images fit the viewport width; the zoom paths of the fling
	 * runnable raise it to 2 or bring it back to 1.
	 */
	float scaleFactor = 1.0F;
	private boolean smoothScrollbar = true;
	/**
	 * While true, onTouchEvent swallows every event; setImageAdapter holds it around the rebuild.
	 */
	boolean layoutInProgress = false;
	boolean isPendingLongPress = false;
	/**
	 * Cleared on the first tap-up, which posts a LongPressTask after the double-tap timeout; while
	 * it stays clear, later tap-ups set isPendingLongPress instead.
	 */
	boolean isFirstTapPending = true;
	private boolean debugLogEnabled = true;
	private String logTag = ListImageView.class.getSimpleName();
	private Context context;
	/**
	 * Progress ring geometry: the inner circle radius, the band's stroke width, and the band's
	 * centre radius used for both the stroke and the arc.
	 */
	private float ringRadius;
	private float ringStrokeWidth;
	private float ringMidRadius;

	/**
	 * Reads ring radius and stroke width from attribute indices 0 and 1, defaulting to 30 and 20
	 * px; the band centre is then 30 + 20 / 2 = 40 px. This constructor and the one-argument one,
	 * which delegates here, run initResources.
	 */
	public ListImageView(Context context, AttributeSet set) {
		super(context, set, android.R.attr.scrollViewStyle);
		this.context = context;
		TypedArray array = context.getTheme()
				.obtainStyledAttributes(set, R.styleable.TasksCompletedView, 0, 0);
		ringRadius = array.getDimension(0, 30.0F);
		ringStrokeWidth = array.getDimension(1, 20.0F);
		ringMidRadius = ringRadius + ringStrokeWidth / 2.0F;
		setVerticalScrollBarEnabled(true);
		setScrollBarStyle(0);
		initResources();
	}

	public ListImageView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
	}

	public ListImageView(Context context) {
		this(context, null);
	}

	public void setImageTouchProgress(ImageZoomController imageTouchProgressListener) {
		this.imageTouchProgressListener = imageTouchProgressListener;
	}

	public void setIsResetFirstPosition(boolean resetFirstPosition) {
		this.resetFirstPosition = resetFirstPosition;
	}

	/**
	 * Builds every paint, drawable, button set and touch constant, plus the viewport from the
	 * screen size; it must run before drawing or touch handling, and reinitialize runs it again.
	 * On a second run the null checks keep the existing paints and observers, while drawables,
	 * button sets and the scale detector are rebuilt.
	 */
	private void initResources() {
		selectedBackground = context.getResources().getDrawable(R.drawable.bg_activity_comic_read_retry);
		defaultBackground = context.getResources().getDrawable(R.drawable.bg_activity_comic_read_retry);
		indicatorDrawable = context.getResources().getDrawable(R.drawable.bg_activity_comic_read_retry);
		chapterDividerHeight = (int) getResources().getDimension(R.dimen.read_view_chapter_divider_height);
		PANEL_WIDTH = ContextUtil.dip2px(context, 180.0F);
		PANEL_HEIGHT = ContextUtil.dip2px(context, 40.0F);
		panelRect = new Rect(0, 0, PANEL_WIDTH, PANEL_HEIGHT);
		praiseButton = new ButtonDrawables();
		praiseButton.loadDrawables(context, R.mipmap.icon_chapter_zan_nomal, R.mipmap.icon_chapter_zan_pressed,
				R.mipmap.icon_chapter_zan_selected);
		shareButton = new ButtonDrawables();
		shareButton.loadDrawables(context, R.mipmap.icon_chapter_share_normal, R.mipmap.icon_chapter_share_pressed, -1);
		buttonDimen = (int) getResources().getDimension(R.dimen.read_view_chapter_interval_button_dimen);
		buttonPadding = (int) getResources().getDimension(R.dimen.read_view_chapter_interval_button_padding);
		nextChapterButton = new ButtonDrawables();
		nextChapterButton.loadDrawables(context, R.mipmap.icon_bottom_next_chapter_enable,
				R.mipmap.icon_bottom_next_chapter_disenable, R.mipmap.icon_bottom_next_chapter_disenable,
				R.mipmap.icon_bottom_next_chapter_disenable);
		previousChapterButton = new ButtonDrawables();
		previousChapterButton.loadDrawables(context, R.mipmap.icon_bottom_previous_chapter_enable,
				R.mipmap.icon_bottom_previous_chapter_disenable, R.mipmap.icon_bottom_previous_chapter_disenable,
				R.mipmap.icon_bottom_previous_chapter_disenable);
		// The icons are decoded only to read their sizes; drawChapterButtons centres the
		// chapter-switch drawables at these sizes inside the halves of the strip.
		Bitmap nextBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_bottom_next_chapter_enable);
		nextChapterRect = new Rect(0, 0, nextBitmap.getWidth(), nextBitmap.getHeight());
		Bitmap previousBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.icon_bottom_previous_chapter_enable);
		previousChapterRect = new Rect(0, 0, previousBitmap.getWidth(), previousBitmap.getHeight());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// Platform thresholds scaled to this density: the slop before a press turns into a drag,
		// the velocity range for flings, and the double-tap window used to delay taps.
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		intervalLayoutHeight = (int) context.getResources().getDimension(R.dimen.read_view_chapter_interval_layout_height);
		switchHeight = (int) context.getResources()
				.getDimension(R.dimen.read_view_chapter_interval_chapter_switch_height);
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setColor(context.getResources().getColor(R.color.white));
		ringPaint.setStyle(Paint.Style.STROKE);
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(context.getResources().getColor(R.color.progress_view_bg));
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setStrokeWidth(ringStrokeWidth);
		progressArcPaint = new Paint();
		progressArcPaint.setAntiAlias(true);
		progressArcPaint.setColor(context.getResources().getColor(R.color.read_view_list_bg));
		progressArcPaint.setStyle(Paint.Style.STROKE);
		progressArcPaint.setStrokeWidth(ringStrokeWidth);
		progressTextPaint = new Paint();
		progressTextPaint.setAntiAlias(true);
		progressTextPaint.setStyle(Paint.Style.FILL);
		progressTextPaint.setColor(context.getResources().getColor(R.color.read_view_list_bg));
		// Progress text is half the ring radius in size; ringTextHeight is the rounded-up line
		// height that drawProgressRing uses to place the baseline.
		progressTextPaint.setTextSize(ringRadius / 2.0F);
		Paint.FontMetrics fontMetrics = progressTextPaint.getFontMetrics();
		ringTextHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		textPadding = ContextUtil.dip2px(getContext(), 10.0F);
		Vector2Int screenSize = ContextUtil.getScreenSize(context);
		int width = screenSize.width;
		int height = screenSize.height;
		viewportRect = new Rect();
		viewportRect.top = 0;
		viewportRect.left = 0;
		viewportRect.right = width;
		viewportRect.bottom = height;
		BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_read_loading);
		if (placeholderPaint == null) {
			placeholderPaint = new Paint();
			placeholderPaint.setAntiAlias(true);
		}
		if (textPaint == null) {
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setColor(context.getResources().getColor(R.color.green));
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setStrokeCap(Paint.Cap.ROUND);
		}
		if (bitmapPaint == null) {
			bitmapPaint = new Paint();
			bitmapPaint.setAntiAlias(true);
			bitmapPaint.setFilterBitmap(true);
			bitmapPaint.setAlpha(255);
		}
		if (backgroundPaint == null) {
			backgroundPaint = new Paint();
			backgroundPaint.setColor(context.getResources().getColor(R.color.app_bg_color));
		}
		if (measurePaint == null) {
			measurePaint = new Paint();
		}
		if (adapterObserver == null) {
			adapterObserver = new AdapterObserver(this);
		}
		if (scaleListener == null) {
			scaleListener = new ScaleListener(this);
		}
		// Forces updateReadingPosition to report the next reading item as a change.
		readingPosition = NO_POSITION;
		scaleDetector = new ScaleGestureDetector(context, scaleListener);
		loadingDrawable = context.getResources().getDrawable(R.mipmap.icon_read_background);
	}

	public void setReadingImageScrollListener(ReadingImageScrollListener readingScrollListener) {
		this.readingScrollListener = readingScrollListener;
	}

	/**
	 * Places the indicator drawable centred horizontally in the viewport, with its top derived
	 * from the combined text, icon and gap height around the viewport centre.
	 */
	@Deprecated
	private void updateIndicatorPosition() {
		int totalHeight = (int) (dipToPx(TEXT_SIZE_NORMAL) * scaleFactor) + indicatorDrawable.getIntrinsicHeight()
				+ dipToPx(BUTTON_GAP_DP);
		int centerY = viewportRect.centerY();
		int offsetY = totalHeight / 2 + centerY - indicatorDrawable.getIntrinsicHeight();
		indicatorLeft = viewportRect.centerX() - indicatorDrawable.getIntrinsicWidth() / 2 - viewportRect.left;
		indicatorTop = offsetY - viewportRect.top;
	}

	public void setComicReadContainerView(ComicReadContainerView comicReadContainerView) {
		this.containerView = comicReadContainerView;
	}

	public PageAdapter getAdapter() {
		return imageAdapter;
	}

	/**
	 * The orientation comes from the legacy-mode preference, not from w and h; layoutForSize then
	 * orders the sides to match it.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		Vector2Int size = new Vector2Int(w, h);
		layoutForSize(UserPreferences.getInstance().isLegacyMode() ? Configuration.ORIENTATION_LANDSCAPE
				: Configuration.ORIENTATION_PORTRAIT, size);
	}

	public void relayout(int orientation) {
		layoutForSize(orientation, ContextUtil.getScreenSize(context));
	}

	/**
	 * Rebuilds the whole window for a new container. Loading is paused, the viewport is set with
	 * its sides ordered by orientation, and every item and adapter layout is discarded. The window
	 * then refills downward from y 0, starting at the clamped currentIndex. For a 1080 x 1920 size
	 * in landscape the viewport becomes 1920 x 1080. imageTouchProgressListener must already be
	 * set, since it is called without a null check.
	 */
	public void layoutForSize(int orientation, Vector2Int size) {
		if (imageAdapter != null) {
			imageAdapter.pauseLoading();
		}
		int containerWidth;
		int containerHeight;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			containerWidth = Math.max(size.width, size.height);
			containerHeight = Math.min(size.width, size.height);
		} else {
			containerWidth = Math.min(size.width, size.height);
			containerHeight = Math.max(size.width, size.height);
		}
		viewportRect.set(0, 0, containerWidth, containerHeight);
		imageTouchProgressListener.updateZones(new Vector2Int(containerWidth, containerHeight));
		if (items != null && items.size() > 0) {
			ImageHelper helper = items.get(0);
			if (helper != null) {
				Rect rect = helper.getmRect();
				if (rect != null) {
					int top = rect.top;
				}
			}
		}
		clearItems();
		readingPosition = NO_POSITION;
		if (imageAdapter != null) {
			imageAdapter.resetLayouts();
		}
		// Set before filling because layoutItem appends only while isScrollingDown is true.
		isScrollingDown = true;
		if (imageAdapter != null) {
			clampAndFillFrom(0);
		}
		distributeIntervalSpacing();
		invalidate();
		updateReadingPosition();
		if (imageAdapter != null) {
			imageAdapter.resumeLoading();
		}
	}

	/**
	 * Pushes the item's position and on-screen scale to the shared display params. The scale is
	 * fit-width scale times the item's zoom, for example 1080 / 720 = 1.5 times 2 = 3.
	 * displayParams is taken in setImageAdapter, so this needs that call made while a zoom
	 * controller is present.
	 */
	private void applyDisplayParams(ImageHelper item) {
		if (item == null)
			return;
		Rect rect = item.getmRect();
		Image image = item.getImage();
		if (rect != null && image != null) {
			float imageWidth = (float) image.getWidth();
			float imageScale = viewportRect.width() / imageWidth;
			displayParams.setImageX(rect.left);
			displayParams.setImageY(rect.top);
			displayParams.setImageScale(imageScale * item.getScale());
		}
	}

	/**
	 * Works like applyDisplayParams but also records the container and image sizes;
	 * updateReadingPosition calls it when the reading item changes.
	 */
	private void applyFullDisplayParams(ImageHelper item) {
		if (item == null)
			return;
		Rect rect = item.getmRect();
		Image image = item.getImage();
		if (rect != null && image != null) {
			float imageWidth = (float) image.getWidth();
			float imageScale = viewportRect.width() / imageWidth;
			displayParams.setImageX(rect.left);
			displayParams.setImageY(rect.top);
			displayParams.setContainerWidth(viewportRect.width());
			displayParams.setContainerHeight(viewportRect.height());
			displayParams.setImageHeight(image.getHeight());
			displayParams.setImageWidth(image.getWidth());
			displayParams.setImageScale(item.getScale() * imageScale);
		}
	}

	@Deprecated
	public boolean scrollToChapter(int chapterIndex, int imageIndex) {
		boolean result = false;
		if (imageAdapter != null && getItemAt(0) != null) {
			if (scrollAnimator != null && isUpdatingLayout)
				scrollAnimator.stopAnimation();
			PageAdapter.PageInfo chapter = imageAdapter.getPageInfo(chapterIndex);
			if (chapter != null) {
				int targetPosition = chapter.startIndex + imageIndex;
				if (targetPosition >= 0 && targetPosition <= imageAdapter.getLastPosition()) {
					if (!DataTypeUtils.isEmpty(items)) {
						items.clear();
					}
					currentIndex = targetPosition;
					int newTop = getPaddingTop();
					if (!isScrollingDown) {
						isScrollingDown = true;
					}
					clampAndFillFrom(newTop);
					distributeIntervalSpacing();
					invalidate();
					updateReadingPosition();
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Moves by step positions from the adapter's first position, not from the current one. With a
	 * first position of 40 and a step of 3, the window is rebuilt from position 43 at the top
	 * padding. Returns false for an empty window or for a target outside 0 to imageCount - 1.
	 */
	public boolean scrollByChapter(int step) {
		boolean result = false;
		if (imageAdapter != null && getItemAt(0) != null) {
			if (scrollAnimator != null && isUpdatingLayout)
				scrollAnimator.stopAnimation();
			int targetPosition = imageAdapter.getFirstPosition() + step;
			if (targetPosition >= 0 && targetPosition <= imageAdapter.getImageCount() - 1) {
				if (!DataTypeUtils.isEmpty(items)) {
					items.clear();
				}
				currentIndex = targetPosition;
				int newTop = getPaddingTop();
				if (!isScrollingDown) {
					isScrollingDown = true;
				}
				clampAndFillFrom(newTop);
				distributeIntervalSpacing();
				invalidate();
				updateReadingPosition();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Re-centres point (x, y) of the reading image in the viewport, but only if that image has the
	 * given id. With the image top at -200 and y 500, the point sits at 300; a 1920 px viewport
	 * centres at 960, so the image moves down 660. Its new top, 460 plus the top padding, goes to
	 * adjustPositionForBounds along with the new bottom. Zoom is reset to 1 first.
	 */
	public void scrollToImage(int imageId, int x, int y) {
		if (readingHelper != null && readingHelper.getItemType() == ITEM_TYPE_IMAGE
				&& readingHelper.getImage().getImageId() == imageId) {
			if (scrollAnimator != null && isUpdatingLayout)
				scrollAnimator.stopAnimation();
			Rect rect = readingHelper.getmRect();
			int imageX = rect.left + x;
			int imageY = rect.top + y;
			int offsetX = viewportRect.centerX() - imageX;
			int offsetY = viewportRect.centerY() - imageY;
			if (!DataTypeUtils.isEmpty(items)) {
				items.clear();
			}
			int newTop = getPaddingTop();
			if (!isScrollingDown) {
				isScrollingDown = true;
			}
			scaleFactor = 1.0F;
			adjustPositionForBounds(newTop + (rect.top + offsetY), rect.bottom + offsetY);
			invalidate();
		}
	}

	/**
	 * Chooses the first window position and fills so the target item lands at newTop. If newTop is
	 * below the viewport top, earlier items' fit-width heights are subtracted until the top is
	 * covered. If newBottom leaves space at the bottom, later heights are added and the window is
	 * filled upward from that bottom. Otherwise filling starts at the reading item.
	 */
	private void adjustPositionForBounds(int newTop, int newBottom) {
		LogUtil.writeLogToFile(logTag + " findNewTop",
				"newTop detect start:" + newTop + ",newBottom detect start:" + newBottom);
		int startPosition = imageAdapter.getFirstPosition();
		int endPosition = imageAdapter.getLastPosition();
		if (newTop > 0) {
			// Example: with newTop 460 and a previous 720 x 800 image in a 1080 px viewport
			// (height 1200), 460 - 1200 = -740, so that image becomes the first item and filling
			// starts at -740. The loop starts from readingPosition, so that value must be current.
			for (int i = readingPosition - 1; i >= startPosition; i--) {
				Image image = imageAdapter.getImageHelper(i).getImage();
				float imageWidth = (float) image.getWidth();
				newTop -= (int) (image.getHeight() * (viewportRect.width() / imageWidth));
				if (newTop <= 0) {
					currentIndex = i;
					LogUtil.writeLogToFile(logTag + " findNewTop",
							"now find target pos:" + currentIndex + ",start top:" + newTop);
					break;
				}
			}
			// No earlier item covered the gap, so filling starts from the adapter's first position
			// at the top padding.
			if (newTop > 0) {
				currentIndex = startPosition;
				newTop = getPaddingTop();
				LogUtil.writeLogToFile(logTag + " findNewTop",
						"now do not find target pos:" + currentIndex + ",start top:" + newTop);
			}
			clampAndFillFrom(newTop);
			return;
		}
		if (newBottom < viewportRect.bottom) {
			currentIndex = readingPosition;
			for (int i = readingPosition + 1; i <= endPosition; i++) {
				Image image = imageAdapter.getImageHelper(i).getImage();
				float imageWidth = (float) image.getWidth();
				newBottom += (int) (image.getHeight() * (viewportRect.width() / imageWidth));
				if (newBottom >= viewportRect.bottom) {
					currentIndex = i;
					LogUtil.writeLogToFile(logTag + " findNewBottom",
							"now find target pos:" + currentIndex + ",bottom:" + newBottom);
					break;
				}
			}
			// Running out of items pins the last position to the viewport bottom minus padding.
			if (newBottom < viewportRect.bottom) {
				currentIndex = endPosition;
				newBottom = viewportRect.bottom - getPaddingBottom();
				LogUtil.writeLogToFile(logTag + " findNewBottom",
						"now do not find target pos:" + currentIndex + ",bottom:" + newBottom);
			}
			// Fills upward from this bottom edge, switching isScrollingDown to false so layoutItem
			// prepends.
			fillUpwardFromTop(newBottom);
		} else {
			currentIndex = readingPosition;
			clampAndFillFrom(newTop);
		}
	}

	/**
	 * Spreads the free space below a trailing end mark over the items above it
	 * and drops the end mark.
	 */
	final void distributeIntervalSpacing() {
		// Only acts when the last of at least two items is an end mark. For example, if the end
		// mark's top is at 1500 in a 1920-high viewport and there are 3 items, each of the first 2
		// grows by 420/2 = 210 px and moves down by the growth of the items above it:
		// inset(-105) followed by offset(+105 + i * 210). Every
		// item above the mark is retyped as covered, and the end mark is removed even when there
		// is no gap.
		int listItemCount = getChildCount();
		if (listItemCount < 2) {
			return;
		}
		ImageHelper helper = getItemAt(listItemCount - 1);
		if (helper == null || helper.getItemType() != ITEM_TYPE_END_MARK)
			return;

		int lastTop = helper.getmRect().top;
		int viewportBottom = viewportRect.bottom;
		if (lastTop < viewportBottom) {
			// Integer division drops the remainder: a 421 px gap over 2 items grows each by 210,
			// leaving 1 px.
			int spacing = (viewportBottom - lastTop) / (listItemCount - 1);
			for (int i = 0; i < listItemCount - 1; i++) {
				helper = getItemAt(i);
				if (helper != null) {
					helper.setItemType(ITEM_TYPE_COVERED);
					Rect localRect = helper.getmRect();
					localRect.inset(0, -spacing / 2);
					localRect.offset(0, spacing / 2 + i * spacing);
				}
			}
		}
		items.remove(listItemCount - 1);
	}

	public ImageHelper getReadingHelper() {
		return readingHelper;
	}

	/**
	 * Stops any animation first; stopAnimation reports the idle state, which runs
	 * updateReadingPosition on the old items before they are removed. The pending press runnable
	 * is dropped, so the next ACTION_DOWN creates a fresh one.
	 */
	public void clearItems() {
		if (scrollAnimator != null) {
			scrollAnimator.stopAnimation();
		}
		if (!DataTypeUtils.isEmpty(items))
			items.clear();
		if (tapRunnable != null) {
			tapRunnable = null;
		}
	}

	/**
	 * Swaps the adapter and rebuilds the window with targetPos as the first item at the top
	 * padding, clamped to the adapter's range. The observer moves from the old adapter to the new
	 * one, and pageAdapter must not be null. Touch stays blocked by layoutInProgress until the
	 * rebuild ends.
	 */
	public void setImageAdapter(PageAdapter pageAdapter, int targetPos) {
		layoutInProgress = true;
		clearItems();
		if (imageAdapter != null)
			imageAdapter.removeObserver(adapterObserver);
		imageAdapter = pageAdapter;
		if (adapterObserver != null)
			imageAdapter.addObserver(adapterObserver);
		// The old count is kept for removeEdgeItem, which shifts positions by the difference.
		previousPageCount = itemCount;
		itemCount = imageAdapter.getImageCount();
		currentIndex = targetPos;
		isScrollingDown = true;
		if (imageTouchProgressListener != null) {
			// displayParams is taken only here; applyDisplayParams and applyFullDisplayParams
			// write into it.
			displayParams = imageTouchProgressListener.getDisplayParams();
			imageTouchProgressListener.updateZones(new Vector2Int(viewportRect.width(), viewportRect.height()));
		}
		clampAndFillFrom(getPaddingTop());
		distributeIntervalSpacing();
		updateReadingPosition();
		invalidate();
		layoutInProgress = false;
	}

	/**
	 * Uses strict comparisons, so rects that only share an edge do not intersect: an item whose
	 * top is 1920 misses a viewport whose bottom is 1920.
	 */
	private boolean rectsIntersect(Rect a, Rect b) {
		return b.bottom > a.top
				&& b.top < a.bottom
				&& b.left < a.right
				&& b.right > a.left;
	}

	/**
	 * Scans the window from the bottom up and takes the lowest item that intersects the viewport
	 * and either starts above the viewport centre or ends exactly at the viewport bottom. In a 0
	 * to 1920 viewport with items starting at 0 and 1000, the second starts below 960, so unless
	 * it ends at 1920 the first is chosen. Its adapter position is the window index plus
	 * currentIndex.
	 */
	final void updateReadingPosition() {
		if (items == null || items.size() == 0)
			return;

		int itemPosition = NO_POSITION;
		for (int i = items.size() - 1; i >= 0; i--) {
			ImageHelper item = items.get(i);
			if (item == null)
				continue;
			Rect rect = item.getmRect();
			if (rect != null && rectsIntersect(viewportRect, rect)
					&& (rect.top < viewportRect.centerY() || rect.bottom == viewportRect.bottom)) {
				itemPosition = i + currentIndex;
				readingHelper = item;
				break;
			}
		}
		if (itemPosition != NO_POSITION) {
			if (itemPosition == itemCount - 1 && itemCount > 2)
				itemPosition = itemCount - 1;
			if (readingPosition != itemPosition) {
				// Direction, +1 or -1, is recorded only for single-step changes; a jump keeps the
				// previous direction for the scroll listener.
				if (Math.abs(readingPosition - itemPosition) == 1) {
					lastDirection = itemPosition - readingPosition;
				}
				// The adapter hears of every change. readingPosition, the image listener and the
				// display params, however, are updated only when a page listener is registered.
				// onPageChanged receives the old position and onPageScrolled the new one.
				imageAdapter.setReadingPosition(itemPosition);
				if (viewPortListener != null) {
					viewPortListener.onPageChanged(readingPosition);
					viewPortListener.onPageScrolled(itemPosition);
					readingPosition = itemPosition;
					if (comicDisplayListener != null) {
						comicDisplayListener.onImageParams(readingHelper.getImage(), null);
					}
					applyFullDisplayParams(readingHelper);
				}
			}
		}
	}

	/**
	 * Turns an edge result into a chapter request and flips isScrollingDown for the next fill. The
	 * listener's return value is ignored, and any other result does nothing.
	 */
	private void dispatchEdgeEvent(int status) {
		ImageHelper helper = getItemAt(0);
		if (helper != null) {
			helper.getChapterId();
		}
		switch (status) {
			case EVENT_NEXT_CHAPTER:
				isScrollingDown = false;
				if (chapterLoaderListener != null) {
					chapterLoaderListener.hasNextChapter();
				}
				break;
			case EVENT_PREV_CHAPTER:
				isScrollingDown = true;
				if (chapterLoaderListener != null) {
					chapterLoaderListener.hasPreviousChapter();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Drops one window item from the end being scrolled away from, then refills. When scrolling
	 * up, positions shift by the number the adapter gained plus one: a count going from 20 to 30
	 * moves currentIndex from 0 to 11 and sets readingPosition to 10 + 11 + 1 = 22.
	 */
	final void removeEdgeItem() {
		int childCount = items.size();
		if (isScrollingDown) {
			items.remove(childCount - 1);
		} else {
			int addCount = itemCount - previousPageCount;
			currentIndex = currentIndex + addCount + 1;
			readingPosition = addCount + currentIndex + 1;
			items.remove(0);
		}
		refillItems();
	}

	public void reinitialize() {
		initResources();
	}

	/**
	 * Sizes the adapter helper at pos and places it against startOffset: appended below it when
	 * isDown, prepended above it otherwise. An existing rect is rescaled by scaleFactor over the
	 * helper's last scale, so 1080 x 1500 at 1 becomes 2160 x 3000 at 2. Chapter intervals get
	 * intervalLayoutHeight times the zoom. A position without a helper is skipped and the fill
	 * edge stays where it was.
	 */
	private void layoutItem(int pos, int startOffset, boolean isDown, int startLeft) {
		ImageHelper helper = imageAdapter.getImageHelper(pos);
		if (helper == null)
			return;

		int itemWidth;
		int itemHeight;
		if (helper.getmRect() != null) {
			itemWidth = helper.getmRect().width();
			itemHeight = helper.getmRect().height();
			if (helper.getScale() != scaleFactor) {
				float scaleRatio = scaleFactor / helper.getScale();
				itemWidth = (int) (itemWidth * scaleRatio);
				itemHeight = (int) (itemHeight * scaleRatio);
				helper.setScale(scaleFactor);
			}
		} else {
			Image image = helper.getImage();
			if (image == null) {
				itemWidth = (int) ((viewportRect.right - viewportRect.left) * scaleFactor);
				itemHeight = (int) ((viewportRect.bottom - viewportRect.top) * scaleFactor);
				// A missing image in a wide viewport gets a taller box: 1920 x 1080 becomes 1920 x
				// 3413 (1920 * 1920 / 1080).
				if (itemWidth > itemHeight) {
					itemHeight = itemWidth * itemWidth / itemHeight;
				}
				helper.setScale(scaleFactor);
			} else {
				float imageWidth = (float) image.getWidth();
				// Fit-width height: a 720 x 1000 image in a 1080 px viewport is 1500 px tall at
				// zoom 1.
				int itemHeightTemp = (int) (image.getHeight() * (viewportRect.width() / imageWidth));
				itemWidth = (int) (viewportRect.width() * scaleFactor);
				itemHeight = (int) (itemHeightTemp * scaleFactor);
				helper.setScale(scaleFactor);
			}
		}

		if (helper.getItemType() == ITEM_TYPE_CHAPTER_INTERVAL) {
			itemHeight = (int) (intervalLayoutHeight * scaleFactor);
		}
		if (isDown) {
			helper.setmRect(new Rect(startLeft, startOffset, itemWidth + startLeft, itemHeight + startOffset));
			layoutButtons(helper);
			items.add(helper);
		} else {
			helper.setmRect(new Rect(startLeft, startOffset - itemHeight, itemWidth + startLeft, startOffset));
			layoutButtons(helper);
			items.add(0, helper);
		}
	}

	/**
	 * Lays out an interval's hit rects. The top strip of switchHeight is split into previous and
	 * next halves. The area below holds two square buttons of buttonDimen, centred vertically at
	 * one quarter and three quarters of the width. For a 0 to 1080 rect and buttonDimen 100, the
	 * left button spans 220 to 320 and the right 760 to 860. offsetItems and applyZoom keep these
	 * rects in step with the item.
	 */
	private void layoutButtons(ImageHelper item) {
		if (item.getItemType() != ITEM_TYPE_CHAPTER_INTERVAL)
			return;
		Rect rect = item.getmRect();
		Rect now = new Rect(rect.left, rect.top + switchHeight, rect.right, rect.bottom);
		int left = now.left + now.width() / 4 - buttonDimen / 2;
		int top = now.top + now.height() / 2 - buttonDimen / 2;
		int right = now.right - (now.width() / 4 + buttonDimen / 2);
		item.setmButtonLeftRect(new Rect(left, top, buttonDimen + left, buttonDimen + top));
		item.setmButtonRightRect(new Rect(right, top, buttonDimen + right, buttonDimen + top));
		int switchBottom = rect.top + switchHeight;
		item.setButtonPreChapter(new Rect(rect.left, rect.top, rect.left + rect.width() / 2, switchBottom));
		item.setButtonNextChapter(new Rect(rect.left + rect.width() / 2, rect.top, rect.right, switchBottom));
	}

	/**
	 * Clips to the viewport and fills it with the background, then draws the window in fill order
	 * (bottom-up while scrolling up), so the item drawn later wins where rects overlap. Scroll
	 * bars go on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipRect(viewportRect);
		drawPlaceholder(canvas, viewportRect, false);
		if (isScrollingDown) {
			for (int i = 0; i < items.size(); i++) {
				drawItem(canvas, items.get(i), i);
			}
		} else {
			for (int i = items.size() - 1; i >= 0; i--) {
				drawItem(canvas, items.get(i), i);
			}
		}
		onDrawScrollBars(canvas);
	}

	/**
	 * Copies the on-screen part of the reading image. The viewport is intersected with the item
	 * rect, moved into item coordinates, and scaled back to bitmap pixels by 1 / (viewport width /
	 * bitmap width * zoom). With a 1080 px viewport, a 720 px bitmap and zoom 1 the factor is 1.5,
	 * so item rows 300 to 1920 map to bitmap rows 200 to 1280. bitmapRect receives the mapped
	 * rect; null comes back when nothing is visible or no bitmap is available.
	 */
	public Bitmap cropVisibleBitmap(RectF bitmapRect) {
		Bitmap result = null;
		if (readingHelper != null) {
			Rect targetRect = readingHelper.getmRect();
			if (targetRect != null) {
				RectF itemRectF = new RectF(targetRect);
				Bitmap bitmap = imageAdapter.getBitmap(readingHelper);
				RectF viewportRectF = new RectF(viewportRect);
				if (bitmap != null && !bitmap.isRecycled() && viewportRectF.intersect(itemRectF)) {
					viewportRectF.offset(-itemRectF.left, -itemRectF.top);
					float currentScaleF = (float) viewportRect.width() / bitmap.getWidth();
					Matrix matrix = new Matrix();
					float fixScaleF = currentScaleF * scaleFactor;
					matrix.setScale(1.0F / fixScaleF, 1.0F / fixScaleF, 0.0F, 0.0F);
					matrix.mapRect(viewportRectF);
					bitmapRect.set(viewportRectF);
					result = Bitmap.createBitmap(bitmap, (int) viewportRectF.left, (int) viewportRectF.top,
							(int) viewportRectF.width(), (int) viewportRectF.height());
				}
			}
		}
		return result;
	}

	@Override
	protected boolean awakenScrollBars() {
		return super.awakenScrollBars();
	}

	/**
	 * Reports the visible share in units of 100 per item, minus the hidden parts of the first and
	 * last items. Take three items in a 1920 px view: the first has top -500 and height 1000, and
	 * the last ends at 2400 with height 1000. They give 300 - 50 - 48 = 202.
	 */
	@Override
	protected int computeVerticalScrollExtent() {
		int childCount = getChildCount();
		int extent;
		if (childCount > 0) {
			if (smoothScrollbar) {
				extent = childCount * 100;
				Rect firstRect = getItemAt(0).getmRect();
				int firstTop = firstRect.top;
				int firstHeight = firstRect.height();
				if (firstHeight > 0) {
					extent += firstTop * 100 / firstHeight;
				}
				Rect lastRect = getItemAt(getChildCount() - 1).getmRect();
				int lastBottom = lastRect.bottom;
				int lastHeight = lastRect.height();
				if (lastHeight > 0) {
					extent -= (lastBottom - getHeight()) * 100 / lastHeight;
				}
			} else {
				extent = 1;
			}
		} else {
			extent = 0;
		}
		return extent;
	}

	/**
	 * Gives the offset in the same units: the positions above the window times 100, plus the
	 * hidden fraction of the first item, never below 0. For example, 4 positions and a first top
	 * of -500 on a 1000 px item give 400 + 50 = 450. getScrollY adds a term proportional to any
	 * view scroll.
	 */
	@Override
	protected int computeVerticalScrollOffset() {
		int offset = 0;
		int firstPosition = imageAdapter.getFirstPosition();
		int relativeIndex = currentIndex - firstPosition;
		int childCount = getChildCount();
		if (relativeIndex >= 0 && childCount > 0) {
			if (smoothScrollbar) {
				Rect firstRect = getItemAt(0).getmRect();
				int firstTop = firstRect.top;
				int firstHeight = firstRect.height();
				if (firstHeight > 0) {
					offset = Math.max(relativeIndex * 100 - firstTop * 100 / firstHeight
							+ (int) ((float) getScrollY() / getHeight() * this.itemCount * 100.0F), 0);
				}
			} else {
				int count = this.itemCount;
				if (relativeIndex != 0) {
					if (relativeIndex + childCount == count) {
						offset = count;
					} else {
						offset = childCount / 2 + relativeIndex;
					}
				}
				offset = (int) ((float) offset / count * childCount + relativeIndex);
			}
		}
		return offset;
	}

	/**
	 * Total range is 100 units per adapter image, so extent over range tracks how much of the list
	 * is on screen.
	 */
	@Override
	protected int computeVerticalScrollRange() {
		int range;
		if (smoothScrollbar) {
			range = Math.max(itemCount * 100, 0);
			int scrollY = getScrollY();
			if (scrollY != 0) {
				range += Math.abs((int) ((float) scrollY / getHeight() * itemCount * 100.0F));
			}
		} else {
			range = itemCount;
		}
		return range;
	}

	public void setSmoothScrollbarEnabled(boolean enableSmoothScroll) {
		this.smoothScrollbar = enableSmoothScroll;
	}

	/**
	 * Handles a refreshed position. The bitmap is probed only when the position is inside the
	 * adapter range, inside the window and on screen, and a non-zero probe restacks the items
	 * around it. Any item with a rect triggers a redraw through postInvalidate, which can be
	 * called from any thread.
	 */
	public void updateItemAt(ImageHelper target, int position) {
		if (target != null && position >= imageAdapter.getFirstPosition()
				&& position <= imageAdapter.getLastPosition()) {
			Rect targetRect = target.getmRect();
			if (targetRect != null) {
				if (position >= currentIndex && position < currentIndex + getChildCount()
						&& rectsIntersect(viewportRect, targetRect)) {
					int probeResult = probeBitmap(imageAdapter.getBitmap(target), target);
					if (probeResult != 0) {
						shiftItemsAround(position - currentIndex, probeResult);
					}
				}
				postInvalidate();
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Chapter intervals draw only their buttons, and covered items get a background first. The
	 * state code then chooses between the bitmap, a status panel and a progress ring; codes
	 * outside the listed ones draw nothing further.
	 */
	private void drawItem(Canvas canvas, ImageHelper item, int index) {
		if (item == null) {
			return;
		}
		if (item.getItemType() == ITEM_TYPE_CHAPTER_INTERVAL) {
			drawChapterButtons(canvas, item);
			return;
		}
		if (item.getItemType() == ITEM_TYPE_COVERED) {
			drawPlaceholder(canvas, item.getmRect(), false);
		}
		switch (item.getStateCode()) {
			// When the bitmap is not ready, a placeholder with the loading icon is drawn and the
			// adapter is asked to load the position, so drawing is what requests missing images.
			// index is the window index, added to currentIndex.
			case 800001: {
				Bitmap bitmap = imageAdapter.getBitmap(item);
				if (bitmap != null && !bitmap.isRecycled()) {
					drawBitmapItem(canvas, bitmap, item, index);
					break;
				}
				drawPlaceholder(canvas, item.getmRect(), true);
				imageAdapter.loadImage(currentIndex + index, true, isScrollingDown);
				break;
			}
			// These codes draw a fixed label on the text panel; displayText keeps the last label
			// drawn.
			case 800002:
			case 800003:
				displayText = "现在登录";
				drawStatusLabel(canvas, item, displayText);
				break;
			case 800004:
				displayText = "成为VIP";
				drawStatusLabel(canvas, item, displayText);
				break;
			case 800005:
				displayText = "现在支付";
				drawStatusLabel(canvas, item, displayText);
				break;
			case 800006:
			case 800009:
				displayText = "加载不给力！点击重试";
				drawStatusLabel(canvas, item, displayText);
				break;
			case 800007:
			case 800008:
				drawProgress(canvas, item);
				break;
			default:
				break;
		}
	}

	private void drawStatusLabel(Canvas canvas, ImageHelper item, String text) {
		drawButtonLabel(canvas, item, text);
	}

	/**
	 * Fills the rect with the background; with needLoading, the loading drawable is also centred
	 * in it at its intrinsic size.
	 */
	private void drawPlaceholder(Canvas canvas, Rect rect, boolean needLoading) {
		canvas.drawRect(rect, backgroundPaint);
		if (needLoading) {
			int left = rect.left + (rect.width() - loadingDrawable.getIntrinsicWidth()) / 2;
			int top = rect.top + (rect.height() - loadingDrawable.getIntrinsicHeight()) / 2;
			loadingDrawable.setBounds(left, top,
					loadingDrawable.getIntrinsicWidth() + left,
					loadingDrawable.getIntrinsicHeight() + top);
			loadingDrawable.draw(canvas);
		}
	}

	private void ensureFirstItemRect(Canvas canvas) {
		if (getFirstItemRect() == null) {
		}
	}

	/**
	 * Background fill with the inset trimmed from top and bottom only; drawChapterButtons passes
	 * half the divider height.
	 */
	private void drawRectInset(Canvas canvas, Rect rect, int inset) {
		Rect drawRect = new Rect(rect.left, rect.top + inset, rect.right, rect.bottom - inset);
		canvas.drawRect(drawRect, backgroundPaint);
	}

	/**
	 * Draws the item's index centred in its rect at the title size scaled by zoom, and returns the
	 * text line height.
	 */
	private int drawIndexLabel(Canvas canvas, ImageHelper item) {
		textPaint.setTextSize(dipToPx(TEXT_SIZE_TITLE) * scaleFactor);
		textPaint.setColor(context.getResources().getColor(R.color.read_index));
		textPaint.setStrokeWidth(dipToPx(TEXT_SIZE_TITLE) * scaleFactor / 10.0F);
		return drawCenteredText(canvas, item.getmRect(), "" + item.getImageIndex(), textPaint);
	}

	/**
	 * Draws the item's message centred, shifted down by half of offsetY plus the gap; save and
	 * restore keep the translation local.
	 */
	private void drawMessageLine(Canvas canvas, ImageHelper item, int offsetY) {
		textPaint.setTextSize(dipToPx(TEXT_SIZE_NORMAL) * scaleFactor);
		textPaint.setColor(context.getResources().getColor(R.color.read_index));
		textPaint.setStrokeWidth(dipToPx(TEXT_SIZE_NORMAL) * scaleFactor / 10.0F);
		Rect localRect = item.getmRect();
		canvas.save();
		canvas.translate(0.0F, offsetY / 2 + dipToPx(BUTTON_GAP_DP));
		drawCenteredText(canvas, localRect, item.getMessage(), textPaint);
		canvas.restore();
	}

	private void drawProgress(Canvas canvas, ImageHelper item) {
		int centerX = item.getmRect().width() / 2 + item.getmRect().left;
		int centerY = item.getmRect().height() / 2 + item.getmRect().top;
		drawProgressRing(canvas, item.getProgress(), centerX, centerY);
	}

	/**
	 * Draws the inner circle, then the background band at the mid radius. For progress 0 or more
	 * it adds an arc from 12 o'clock, running clockwise for progress / 100 * 360 degrees (25 gives
	 * 90), and the percentage text centred on its measured width. Negative progress shows only the
	 * empty ring.
	 */
	private void drawProgressRing(Canvas canvas, int progress, int centerX, int centerY) {
		canvas.save();
		canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);
		canvas.drawCircle(centerX, centerY, ringMidRadius, fillPaint);

		RectF oval = new RectF();
		oval.left = centerX - ringMidRadius;
		oval.top = centerY - ringMidRadius;
		oval.right = ringMidRadius * 2.0F + (centerX - ringMidRadius);
		oval.bottom = ringMidRadius * 2.0F + (centerY - ringMidRadius);
		if (progress >= 0) {
			canvas.drawArc(oval, -90.0F, 360.0F * (progress / 100.0F), false, progressArcPaint);
			String progressStr = progress + "%";
			textWidth = progressTextPaint.measureText(progressStr, 0, progressStr.length());
			canvas.drawText(progressStr, centerX - textWidth / 2.0F, centerY + ringTextHeight / 4.0F,
					progressTextPaint);
		}
		canvas.restore();
	}

	/**
	 * Draws a status panel: the selected background when this item is the one pressed on
	 * ACTION_DOWN, the default background otherwise, then the label centred in the same panel rect
	 * from computeTextRect.
	 */
	private void drawButtonLabel(Canvas canvas, ImageHelper item, String text) {
		if (item == null)
			return;
		Rect rect = item.getmRect();
		if (rect == null)
			return;

		Rect drawRect = computeTextRect(rect);
		textPaint.setTextSize(dipToPx(TEXT_SIZE_NORMAL) * scaleFactor);
		textPaint.setColor(context.getResources().getColor(R.color.nliveo_black));
		textPaint.setStrokeWidth(dipToPx(TEXT_SIZE_NORMAL) * scaleFactor / 10.0F);
		if (selectedHelper != null && selectedHelper.equals(item)) {
			selectedBackground.setBounds(drawRect);
			selectedBackground.draw(canvas);
		} else {
			defaultBackground.setBounds(drawRect);
			defaultBackground.draw(canvas);
		}
		drawCenteredText(canvas, computeTextRect(rect), text, textPaint);
	}

	/**
	 * Draws a chapter interval: its background, and the two chapter-switch icons centred in their
	 * strip halves. Then come the praise and share buttons inset by buttonPadding, with captions
	 * above and counts below, and finally two divider lines. Button states are taken from the
	 * item's flags before any bounds are set.
	 */
	private void drawChapterButtons(Canvas canvas, ImageHelper item) {
		textPaint.setTextSize(dipToPx(TEXT_SIZE_NORMAL) * scaleFactor);
		textPaint.setColor(context.getResources().getColor(R.color.black));
		textPaint.setStrokeWidth(dipToPx(TEXT_SIZE_TITLE) * scaleFactor / 10.0F);
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		float labelHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
		drawRectInset(canvas, item.getmRect(), chapterDividerHeight / 2);

		// Praised wins over pressed, so a praised button keeps its selected drawable while
		// touched.
		if (item.isPraised()) {
			praiseButton.setState(ButtonDrawables.STATE_SELECTED);
		} else if (item.isLeftPressed()) {
			praiseButton.setState(ButtonDrawables.STATE_PRESSED);
		} else {
			praiseButton.setState(ButtonDrawables.STATE_NORMAL);
		}
		if (item.isRightPressed()) {
			shareButton.setState(ButtonDrawables.STATE_PRESSED);
		} else {
			shareButton.setState(ButtonDrawables.STATE_NORMAL);
		}

		// Disabled and pressed both select STATE_PRESSED; these button sets load the disabled icon
		// in that slot.
		if (item.isNextChapterDisable() || item.isButtonNextChapterPressed()) {
			nextChapterButton.setState(ButtonDrawables.STATE_PRESSED);
		} else {
			nextChapterButton.setState(ButtonDrawables.STATE_NORMAL);
		}
		if (item.isPreChapterDisable() || item.isButtonPreChapterPressed()) {
			previousChapterButton.setState(ButtonDrawables.STATE_PRESSED);
		} else {
			previousChapterButton.setState(ButtonDrawables.STATE_NORMAL);
		}
		Rect previousChapterFrom = centerRectOf(item.getButtonPreChapter(),
				previousChapterRect.width(), previousChapterRect.height());
		previousChapterButton.setAllBounds(previousChapterFrom);
		previousChapterButton.drawState(canvas);
		Rect nextChapterFrom = centerRectOf(item.getButtonNextChapter(),
				nextChapterRect.width(), nextChapterRect.height());
		nextChapterButton.setAllBounds(nextChapterFrom);
		nextChapterButton.drawState(canvas);

		int textGap = dipToPx(9);
		int gap = dipToPx(12);
		Rect praiseRect = new Rect(item.getmButtonLeftRect());
		praiseRect.inset(buttonPadding, buttonPadding);
		praiseButton.setAllBounds(praiseRect);
		praiseButton.drawState(canvas);
		textPaint.setColor(context.getResources().getColor(R.color.text_color_44));
		textPaint.setTextSize(dipToPx(TEXT_SIZE_SMALL) * scaleFactor);
		textPaint.setStrokeWidth(dipToPx(TEXT_SIZE_SMALL) * scaleFactor / 10.0F);
		Paint.FontMetrics textMetrics = textPaint.getFontMetrics();
		float height = (float) Math.ceil(textMetrics.descent - textMetrics.ascent);
		drawCenteredText(canvas,
				new Rect(praiseRect.left, (int) (praiseRect.top - height - textGap),
						praiseRect.right, praiseRect.top - textGap), "点赞",
				textPaint);
		// Counts show only in the pressed (1) or selected (2) states. Share is only ever set to
		// normal or pressed here, so its count appears only while it is pressed.
		if (praiseButton.getState() == 1 || praiseButton.getState() == 2) {
			textPaint.setColor(context.getResources().getColor(R.color.text_color_red));
			textPaint.setTextSize(dipToPx(TEXT_SIZE_NORMAL) * scaleFactor);
			textPaint.setStrokeWidth(dipToPx(TEXT_SIZE_NORMAL) * scaleFactor / 10.0F);
			Paint.FontMetrics countMetrics = textPaint.getFontMetrics();
			float countHeight = (float) Math.ceil(countMetrics.descent - countMetrics.ascent);
			drawCenteredText(canvas,
					new Rect(praiseRect.left, praiseRect.bottom + gap, praiseRect.right,
							(int) (countHeight + praiseRect.bottom + gap)),
					"" + item.getPraiseCount(), textPaint);
		}
		Rect shareRect = new Rect(item.getmButtonRightRect());
		shareRect.inset(buttonPadding, buttonPadding);
		shareRect.offset(0, -0);
		shareButton.setAllBounds(shareRect);
		shareButton.drawState(canvas);
		textPaint.setColor(context.getResources().getColor(R.color.text_color_44));
		textPaint.setTextSize(dipToPx(TEXT_SIZE_SMALL) * scaleFactor);
		textPaint.setStrokeWidth(dipToPx(TEXT_SIZE_SMALL) * scaleFactor / 10.0F);
		textMetrics = textPaint.getFontMetrics();
		height = (float) Math.ceil(textMetrics.descent - textMetrics.ascent);
		drawCenteredText(canvas,
				new Rect(shareRect.left, (int) (shareRect.top - height - textGap),
						shareRect.right, shareRect.top - textGap), "分享",
				textPaint);
		if (shareButton.getState() == 1 || shareButton.getState() == 2) {
			textPaint.setStrokeWidth(dipToPx(TEXT_SIZE_NORMAL) * scaleFactor / 10.0F);
			textPaint.setTextSize(dipToPx(TEXT_SIZE_NORMAL) * scaleFactor);
			textPaint.setColor(context.getResources().getColor(R.color.text_color_red));
			Paint.FontMetrics countMetrics = textPaint.getFontMetrics();
			float countHeight = (float) Math.ceil(countMetrics.descent - countMetrics.ascent);
			drawCenteredText(canvas,
					new Rect(shareRect.left, shareRect.bottom + gap, shareRect.right,
							(int) (countHeight + shareRect.bottom + gap)),
					"" + item.getShareCount(), textPaint);
		}
		// Vertical divider halfway between the two buttons, reaching 14 dp past them; the second
		// line runs along the bottom of the chapter-switch strip.
		Paint dividerPaint = new Paint();
		dividerPaint.setColor(context.getResources().getColor(R.color.infoview_divider));
		dividerPaint.setStrokeWidth(dipToPx(1));
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		canvas.drawLine((praiseRect.right + shareRect.left) / 2, praiseRect.top - dipToPx(14),
				(praiseRect.right + shareRect.left) / 2, praiseRect.bottom + dipToPx(14),
				dividerPaint);
		canvas.drawLine(item.getButtonPreChapter().left,
				item.getButtonPreChapter().top + item.getButtonPreChapter().height(),
				item.getButtonNextChapter().right,
				item.getButtonNextChapter().top + item.getButtonNextChapter().height(),
				dividerPaint);
	}

	/**
	 * Centres an originWidth x originHeight box in base: a 100 x 60 icon in a 540 x 200 half lands
	 * 220 px in and 70 px down. A larger box gets negative offsets and overhangs base.
	 */
	private Rect centerRectOf(Rect base, int originWidth, int originHeight) {
		int relativeLeft = (base.width() - originWidth) / 2;
		int relativeTop = (base.height() - originHeight) / 2;
		int left = relativeLeft + base.left;
		int top = relativeTop + base.top;
		return new Rect(left, top, left + originWidth, top + originHeight);
	}

	private void drawMessageItem(Canvas canvas, ImageHelper item, boolean isError) {
		textPaint.setTextSize(dipToPx(TEXT_SIZE_NORMAL) * scaleFactor);
		textPaint.setColor(context.getResources().getColor(R.color.black));
		textPaint.setStrokeWidth(dipToPx(TEXT_SIZE_TITLE) * scaleFactor / 10.0F);
		if (isError) {
			drawCenteredText(canvas, item.getmRect(), item.getMessage(), textPaint);
		} else {
			drawCenteredText(canvas, item.getmRect(), item.getMessage(), textPaint);
		}
	}

	private int probeBitmap(Bitmap bitmap, ImageHelper item) {
		if (bitmap != null && bitmap.isRecycled()) {
		}
		return 0;
	}

	/**
	 * Stretches the bitmap into the item rect unless the item is covered. For example, a 720 x 960
	 * bitmap in a 1080 x 1650 covered rect has a frame 1440 tall, so 105 px are trimmed from top
	 * and bottom. A frame taller than the rect gives a negative inset, and the image extends past
	 * the rect.
	 */
	private int drawBitmapItem(Canvas canvas, Bitmap bitmap, ImageHelper item, int index) {
		Rect drawingRect = item.getmRect();
		Rect dstRect = new Rect();
		dstRect.set(drawingRect);
		Rect bitmapRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		if (item.getItemType() == ITEM_TYPE_COVERED) {
			// keep the bitmap's aspect ratio and center it vertically
			int frameHeight = (int) ((float) bitmapRect.height() / bitmapRect.width() * drawingRect.width());
			dstRect.inset(0, (drawingRect.height() - frameHeight) / 2);
		}
		canvas.drawBitmap(bitmap, bitmapRect, dstRect, bitmapPaint);
		return 0;
	}

	/**
	 * Centres text in rect using textPaint's metrics and drawing with textPaint itself, so callers
	 * set textPaint before calling. Horizontal centring relies on the CENTER alignment set in
	 * initResources. The baseline is rect.top + rect.height - (rect.height - lineHeight) / 2 -
	 * metrics.bottom. Returns the rounded-up line height.
	 */
	private int drawCenteredText(Canvas canvas, Rect rect, String text, Paint paint) {
		Paint.FontMetrics textMetrics = textPaint.getFontMetrics();
		float textHeight = (float) Math.ceil(textMetrics.descent - textMetrics.ascent);
		canvas.drawText(text, rect.width() / 2 + rect.left,
				rect.height() - (rect.height() - textHeight) / 2.0F - textMetrics.bottom + rect.top, textPaint);
		return (int) textHeight;
	}

	/**
	 * Returns -1, not 0, for an empty window, so callers test for > 0 or compare with -1; loops
	 * that run down from getChildCount() - 1 simply do nothing when the window is empty.
	 */
	public int getChildCount() {
		return items != null && items.size() != 0 ? items.size() : -1;
	}

	/**
	 * Scales the window around a focus point. factor is the ratio of the new zoom to the old, with
	 * scaleFactor already holding the new value, and exactScale is the new content width. Each
	 * distance from the focus grows by factor, so a top of 0 with focus y 960 and factor 1.5 moves
	 * to 0 - (1440 - 960) = -480. The top is then kept at or above 0, and every item is restacked
	 * contiguously from it at the new width.
	 */
	void applyZoom(float factor, int touchPointX, int touchPointY) {
		int viewHeight = getFillChildBottom() - getFillChildTop();
		if (viewHeight <= 0)
			return;
		ImageHelper item = imageAdapter.getImageHelper(currentIndex);
		if (item == null || item.getmRect() == null)
			return;
		float imageHeight = viewHeight * factor;
		float viewportWidth = viewportRect.width();
		float exactScale = scaleFactor * viewportWidth;
		// Content no wider than the viewport (zoom at or below 1) zooms around the viewport centre
		// instead of the finger.
		if (exactScale <= viewportRect.width()) {
			touchPointX = viewportRect.centerX();
			touchPointY = viewportRect.centerY();
		}
		int distToTop = touchPointY - getFillChildTop();
		int distToLeft = touchPointX - item.getmRect().left;
		int offsetTop = (int) (getFillChildTop() - (distToTop * factor - distToTop));
		int offsetLeft = (int) (item.getmRect().left - (distToLeft * factor - distToLeft));
		int itemBottom = (int) (imageHeight + offsetTop);
		int itemRight = (int) (offsetLeft + exactScale);

		if (exactScale <= viewportRect.width()) {
			if (factor < 1.0F) {
				// Shrinking below fit width centres the content. For a 1080 px viewport at zoom
				// 0.8 the width is 864, and the left edge ends at (1080 - 864) / 2 = 108 whatever
				// it was before.
				offsetLeft = (int) (offsetLeft
						- (itemRight - viewportRect.right + (viewportRect.width() - exactScale) / 2.0F));
			}
		} else if (factor < 1.0F) {
			// Shrinking while still wider than the viewport keeps the left edge at or before 0,
			// and shifts right to close any gap at the right edge.
			if (offsetLeft > 0)
				offsetLeft = 0;
			else if (itemRight < viewportRect.right) {
				offsetLeft += viewportRect.right - itemRight;
			}
		}
		if (offsetTop > 0)
			offsetTop = 0;
		int nextTop = 0;
		for (int i = 0; i < items.size(); i++) {
			ImageHelper current = getItemAt(i);
			if (current != null && current.getmRect() != null) {
				Rect itemRect = current.getmRect();
				int itemHeight = itemRect.height();
				itemRect.top = offsetTop + nextTop;
				itemRect.bottom = (int) (itemHeight * factor + itemRect.top);
				itemRect.left = offsetLeft;
				itemRect.right = (int) (offsetLeft + exactScale);
				layoutButtons(current);
				current.setScale(scaleFactor);
				nextTop += itemRect.height();
			}
		}
		applyDisplayParams(readingHelper);
		invalidate();
	}

	/**
	 * Restacks the window around the item at startIndex without moving it. Items below follow its
	 * bottom, and items above stack up from its top with a scaled divider gap. A moveOffset of
	 * Integer.MIN_VALUE throws.
	 */
	private synchronized void shiftItemsAround(int startIndex, int moveOffset) {
		if (moveOffset == Integer.MIN_VALUE)
			throw new RuntimeException("the image has illegal params");
		ImageHelper item = getItemAt(startIndex);
		int startTop = item.getmRect().top;
		int startBottom = item.getmRect().bottom;
		int offsetBelow = 0;
		for (int i = startIndex + 1; i < items.size() - 1; i++) {
			Rect current = items.get(i).getmRect();
			int height = current.height();
			current.top = startBottom + offsetBelow;
			current.bottom = current.top + height;
			offsetBelow += height;
		}
		int offsetAbove = 0;
		for (int i = startIndex - 1; i >= 0; i--) {
			Rect current = items.get(i).getmRect();
			int height = current.height();
			current.bottom = startTop - offsetAbove;
			current.top = current.bottom - height;
			offsetAbove += (int) (dipToPx(chapterDividerHeight) * scaleFactor) + height;
		}
		invalidate();
	}

	/**
	 * Classifies how the second rectangle overlaps the first one.
	 */
	private int overlapType(Rect pRect1, Rect pRect2) {
		// Only rect2's bottom decides whether they overlap: unless it lies below rect1's bottom,
		// the result is OVERLAP_NONE. Otherwise the result is FULL if rect2 also starts at or
		// above rect1's top, and PARTIAL if not. With rect1 at 0 to 100, rect2 at 50 to 150 is
		// PARTIAL and rect2 at 20 to 80 is NONE.
		int result = OVERLAP_NONE;
		if (pRect1 != null && pRect2 != null) {
			if ((pRect2.bottom < pRect1.top || pRect2.bottom > pRect1.bottom) && pRect2.bottom > pRect1.top) {
				result = pRect2.top <= pRect1.top && pRect2.bottom >= pRect1.bottom ? OVERLAP_FULL : OVERLAP_PARTIAL;
			}
		} else {
			result = -1;
		}
		return result;
	}

	/**
	 * Extends the window on the side being exposed. Scrolling down, it fills below from the
	 * position after the last item, starting at its bottom. Scrolling up, it fills above from the
	 * position before the first item, ending at its top.
	 */
	private void refillItems() {
		int childCount = getChildCount();
		if (isScrollingDown) {
			fillBelowRows(childCount + currentIndex, getItemTop());
		} else {
			fillAboveRows(currentIndex - 1, getItemBottom());
		}
	}

	/**
	 * Clamps currentIndex into the adapter's range and fills downward from top; a still-negative
	 * index falls back to 1. Callers set isScrollingDown first so that layoutItem appends.
	 */
	final void clampAndFillFrom(int top) {
		currentIndex = Math.max(currentIndex, imageAdapter.getFirstPosition());
		currentIndex = Math.min(currentIndex, imageAdapter.getLastPosition());
		if (currentIndex < 0)
			currentIndex = 1;
		fillBelowRows(currentIndex, top);
	}

	/**
	 * top is used as the bottom edge to fill up to. Filling starts with currentIndex itself, and
	 * nothing happens when currentIndex is 0.
	 */
	private void fillUpwardFromTop(int top) {
		if (currentIndex - 1 >= 0) {
			isScrollingDown = false;
			fillAboveRows(currentIndex, top);
		}
	}

	/**
	 * New items copy the first item's left edge, so a horizontal pan at zoom above 1 carries over
	 * to them.
	 */
	private int getStartLeft() {
		int startLeft = 0;
		if (items != null && items.size() > 0) {
			ImageHelper helper = getItemAt(0);
			if (helper != null && helper.getmRect() != null)
				startLeft = helper.getmRect().left;
		}
		return startLeft;
	}

	/**
	 * Prepends items until the first item's top reaches the viewport top or position 0 is passed,
	 * then sets currentIndex to the last position placed. From a bottom of 500 with 300 px items,
	 * two are placed, with tops at 200 and -100. isScrollingDown must be false so that layoutItem
	 * prepends.
	 */
	private void fillAboveRows(int startPos, int bottom) {
		int top = viewportRect.top;
		int startLeft = getStartLeft();
		while (bottom > top && startPos >= 0) {
			layoutItem(startPos--, bottom, isScrollingDown, startLeft);
			bottom = getFillChildTop();
		}
		currentIndex = startPos + 1;
	}

	/**
	 * Appends items until the last bottom reaches the viewport bottom or the adapter's last
	 * position has been used; isScrollingDown must be true so that layoutItem appends.
	 * currentIndex is not changed here.
	 */
	private void fillBelowRows(int startPos, int top) {
		int bottom = viewportRect.bottom;
		int startLeft = getStartLeft();
		while (top < bottom && startPos <= imageAdapter.getLastPosition()) {
			layoutItem(startPos++, top, isScrollingDown, startLeft);
			top = getFillChildBottom();
		}
	}

	private int dipToPx(int dip) {
		return ContextUtil.dip2px(context, dip);
	}

	/**
	 * Window bottom, or 0 when the window is empty.
	 */
	private int getFillChildBottom() {
		return (getChildCount() == -1) || (getChildCount() == 0) ? 0
				: items.get(items.size() - 1).getmRect().bottom;
	}

	/**
	 * Adapter position of the lowest window item touching the viewport, looked up through the
	 * adapter rather than derived from currentIndex.
	 */
	private int getCurrentVisableLastPosition() {
		if (items == null || items.size() == 0) {
			return NO_POSITION;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			ImageHelper helper = getItemAt(i);
			if (helper == null)
				continue;
			Rect imageFrameRect = helper.getmRect();
			if (rectsIntersect(viewportRect, imageFrameRect)) {
				return imageAdapter.positionOf(helper);
			}
		}
		return NO_POSITION;
	}

	/**
	 * Window top, or Integer.MIN_VALUE when the window is empty; AutoScrollRunnable uses that
	 * value as its empty check.
	 */
	private int getFillChildTop() {
		return (getChildCount() != -1) && (getChildCount() != 0) ? items.get(0).getmRect().top
				: Integer.MIN_VALUE;
	}

	private Rect getFirstItemRect() {
		if (getChildCount() == -1 || getChildCount() == 0)
			return null;
		return items.get(0).getmRect();
	}

	/**
	 * Start edge for filling downward: the window bottom, or the top padding when the window is
	 * empty; getItemBottom gives the matching edge for filling upward.
	 */
	private int getItemTop() {
		return getChildCount() > 0 ? getFillChildBottom() : getPaddingTop();
	}

	private int getItemBottom() {
		return getChildCount() > 0 ? getFillChildTop() : viewportRect.bottom - getPaddingBottom();
	}

	/**
	 * Rect of the status panel, 180 x 40 dp scaled by zoom, centred horizontally on the item. It
	 * starts below the item's centre by one normal-size text line plus twice the scaled gap. With
	 * a centre at y 1000, a 45 px line and a 15 px gap, the top is 1000 + 45 + 30 = 1075. The same
	 * rect is used for drawing and for hit-testing, so both stay aligned.
	 */
	private Rect computeTextRect(Rect rect) {
		measurePaint.setTextSize(dipToPx(TEXT_SIZE_TITLE) * scaleFactor);
		measurePaint.getFontMetrics();
		measurePaint.setTextSize(dipToPx(TEXT_SIZE_NORMAL) * scaleFactor);
		Paint.FontMetrics fontMetrics = measurePaint.getFontMetrics();
		int topOffset = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent) + (rect.centerY() + 0)
				+ (int) (dipToPx(BUTTON_GAP_DP) * scaleFactor * 2.0F);
		int textLeft = rect.centerX() - (int) (panelRect.width() * scaleFactor / 2.0F);
		return new Rect(textLeft, topOffset,
				(int) (textLeft + panelRect.width() * scaleFactor),
				(int) (topOffset + panelRect.height() * scaleFactor));
	}

	/**
	 * Consumes every event, and the scale detector sees each one first; while a pinch is in
	 * progress nothing else runs. A press starts in DOWN, becomes PRESSED after the tap timeout
	 * and turns into SCROLL past the slop. Lifting from a scroll may start a fling, and lifting
	 * from a press becomes a tap.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (layoutInProgress)
			return true;
		scaleDetector.onTouchEvent(motionEvent);
		if (scaleDetector.isInProgress())
			return true;
		int action = motionEvent.getAction();
		if (this.velocityTracker == null) {
			// The tracker is obtained per gesture and recycled on UP and CANCEL.
			this.velocityTracker = VelocityTracker.obtain();
		}
		if (this.velocityTracker == null) {
			return true;
		}
		this.velocityTracker.addMovement(motionEvent);
		touchSwitch:
		switch (action & 0xff) {
			case MotionEvent.ACTION_DOWN: {
				activePointerId = motionEvent.getPointerId(0);
				int touchX = (int) motionEvent.getX();
				int touchY = (int) motionEvent.getY();
				int pointIndex = findItemAt(touchX, touchY);
				if (!layoutInProgress) {
					if (touchState != TOUCH_STATE_FLING) {
						touchState = TOUCH_STATE_DOWN;
						// Touching a status panel marks its item selected and redraws that panel;
						// touching an interval sets the matching button's pressed flag.
						if (pointIndex != NO_ITEM_INDEX) {
							if (tapRunnable == null) {
								tapRunnable = new PressTimeoutRunnable();
							}
							ImageHelper helper = items.get(pointIndex);
							if (helper != null) {
								Rect textRect = computeTextRect(helper.getmRect());
								if (textRect.contains(touchX, touchY)) {
									selectedHelper = helper;
									invalidate(textRect);
								}
								if (helper.getItemType() == ITEM_TYPE_CHAPTER_INTERVAL) {
									handleButtonPress(helper, touchX, touchY, true);
								}
							}
							postDelayed(tapRunnable, ViewConfiguration.getTapTimeout());
						}
					}
					// A touch during a fling catches it. Once touchState is no longer FLING, the
					// fling runnable's next run falls into its default branch and stops posting.
					// dragStartOffset 0 lets the following MOVE drag at once.
					if (touchState == TOUCH_STATE_FLING) {
						touchState = TOUCH_STATE_SCROLL;
						dragStartOffset = 0;
						pointIndex = findItemIndexForY(touchY);
						notifyScrollState(1);
					}
				}
				if (pointIndex >= 0) {
					ImageHelper helper = getItemAt(pointIndex);
					if (helper != null) {
						dragAnchorTop = helper.getmRect().top;
					}
				}
				lastTouchX = touchX;
				touchDownY = touchY;
				focusedIndex = pointIndex;
				// Integer.MIN_VALUE marks that no MOVE has happened yet, so the first drag step
				// uses the whole drag distance.
				lastMoveY = Integer.MIN_VALUE;
				lastMoveX = Integer.MIN_VALUE;
				break;
			}
			case MotionEvent.ACTION_UP:
				switch (touchState) {
					case TOUCH_STATE_DOWN:
					case TOUCH_STATE_PRESSED:
					case TOUCH_STATE_PENDING_TAP: {
						// A press that never became a drag is a tap on the item found at
						// ACTION_DOWN; if the pointer index is invalid, the coordinates may fall
						// back to 0.
						int pointerIndex = motionEvent.findPointerIndex(activePointerId);
						int singleTapY = 0;
						int singleTapX;
						try {
							singleTapY = (int) motionEvent.getY(pointerIndex);
							singleTapX = (int) motionEvent.getX(pointerIndex);
						} catch (IllegalArgumentException ex) {
							ex.printStackTrace();
							singleTapX = 0;
						}
						int singleTapIndex = focusedIndex;
						ImageHelper localItem = getItemAt(singleTapIndex);
						if (localItem != null) {
							// The press highlight is cleared and the panel redrawn, and interval
							// buttons get their pressed flags cleared.
							selectedHelper = null;
							if (computeTextRect(localItem.getmRect()).contains(singleTapX, singleTapY)) {
								invalidate(computeTextRect(localItem.getmRect()));
							}
							if (localItem.getItemType() == ITEM_TYPE_CHAPTER_INTERVAL) {
								handleButtonPress(localItem, singleTapX, singleTapY, false);
							}
							// Stores the tap as an adapter position for LongPressRunnable.
							longPressRunnable = new LongPressRunnable(singleTapIndex + currentIndex, localItem,
									(int) motionEvent.getX(), (int) motionEvent.getY());
							// The first tap is deferred by the double-tap timeout through
							// LongPressTask, and the state goes idle; while isFirstTapPending
							// stays false, later taps only set isPendingLongPress.
							if (isFirstTapPending) {
								isFirstTapPending = false;
								postDelayed(new LongPressTask(this, singleTapIndex, localItem, motionEvent),
										doubleTapTimeout);
								isPendingLongPress = false;
								touchState = -1;
								break touchSwitch;
							}
							isPendingLongPress = true;
							onEmptyTouch((int) motionEvent.getX(), (int) motionEvent.getY());
							break touchSwitch;
						}
						touchState = -1;
						break;
					}
					case TOUCH_STATE_SCROLL: {
						int childCount = getChildCount();
						if (childCount > 0) {
							int firstItemTop = getFillChildTop();
							int lastBottom = getFillChildBottom();
							// At position 0, with the top not pulled away and more items
							// remaining, the drag ends without a fling when the last bottom is at
							// or above getHeight() minus the viewport bottom.
							if (currentIndex == 0 && firstItemTop >= viewportRect.top
									&& childCount + currentIndex < itemCount
									&& lastBottom <= getHeight() - viewportRect.bottom) {
								touchState = -1;
								notifyScrollState(0);
							} else {
								VelocityTracker tracker = this.velocityTracker;
								// Velocity in pixels per second, capped at the platform maximum. A
								// finger moving up has negative velocity, so the negated value
								// makes the fling move content up.
								tracker.computeCurrentVelocity(1000, maxFlingVelocity);
								int verticalVelocity = (int) tracker.getYVelocity(activePointerId);
								if (Math.abs(verticalVelocity) > minFlingVelocity) {
									if (centerTouchListener != null) {
										centerTouchListener.setEnabled(false);
									}
									if (scrollAnimator == null) {
										scrollAnimator = new FlingZoomRunnable();
									}
									scrollAnimator.flingVertical(-verticalVelocity);
								} else {
									touchState = -1;
									notifyScrollState(0);
								}
							}
						} else {
							touchState = -1;
							notifyScrollState(0);
						}
						// Records an analytics event for every lifted scroll.
						MobclickAgent.onEvent(context, "comicread_greture_click", "滑动阅读");
						break;
					}
					default:
						break;
				}
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				this.activePointerId = -1;
				break;
			case MotionEvent.ACTION_MOVE: {
				int pointerIndex = motionEvent.findPointerIndex(activePointerId);
				int y = 0;
				int x;
				try {
					y = (int) motionEvent.getY(pointerIndex);
					x = (int) motionEvent.getX(pointerIndex);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					x = 0;
				}
				// Both deltas are measured from the gesture start, not from the previous MOVE.
				int deltaY = y - touchDownY;
				int deltaX = x - lastTouchX;
				switch (touchState) {
					case TOUCH_STATE_DOWN:
					case TOUCH_STATE_PRESSED:
					case TOUCH_STATE_PENDING_TAP:
						startDragIfBeyondSlop(deltaY, deltaX);
						break;
					case TOUCH_STATE_SCROLL:
						if (y != lastMoveY) {
							// dragY is the drag since the slop was crossed, and stepY is the
							// movement since the last MOVE. Say the finger goes down at 500,
							// crosses the slop at 530 and then moves to 560: dragY is 30, and as
							// the first step stepY is 30 too. A further move to 570 gives a stepY
							// of 10.
							int dragY = deltaY - dragStartOffset;
							int dragX = deltaX - dragStartOffsetX;
							int stepY;
							if (lastMoveY != Integer.MIN_VALUE) {
								stepY = y - lastMoveY;
							} else {
								stepY = dragY;
							}
							int stepX = lastMoveX != Integer.MIN_VALUE ? x - lastMoveX : dragX;
							int scrollResult;
							// A zero step skips scrolling and passes -1, which dispatchEdgeEvent
							// ignores.
							if (stepY != 0) {
								scrollResult = scrollContentBy(dragY, stepY, dragX, stepX);
							} else {
								scrollResult = -1;
							}
							awakenScrollBars();
							dispatchEdgeEvent(scrollResult);
							// After an edge result, the gesture is re-anchored at the current
							// point and item, so the next deltas start from here.
							if ((scrollResult == EVENT_PREV_CHAPTER || scrollResult == EVENT_NEXT_CHAPTER)
									&& getChildCount() > 0) {
								int index = findItemIndexForY(y);
								if (index >= 0) {
									ImageHelper helper = getItemAt(index);
									if (helper != null) {
										dragAnchorTop = helper.getmRect().top;
									}
									touchDownY = y;
									lastTouchX = x;
									focusedIndex = index;
									invalidate();
								}
							}
							lastMoveY = y;
							lastMoveX = x;
						}
						break;
					default:
						break;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				touchState = -1;
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
				this.activePointerId = -1;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				handlePointerChange(motionEvent);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Hit-tests an interval in a fixed order: praise, share, previous chapter, next chapter. down
	 * true sets the pressed flag and false clears it, redrawing only that rect. A disabled chapter
	 * half counts as a miss, and a miss returns false.
	 */
	protected boolean handleButtonPress(ImageHelper item, int touchX, int touchY, boolean down) {
		boolean handled = true;
		if (item.getmButtonLeftRect().contains(touchX, touchY)) {
			item.setIsLeftPressed(down);
			invalidate(item.getmButtonLeftRect());
		} else if (item.getmButtonRightRect().contains(touchX, touchY)) {
			item.setIsRightPressed(down);
			invalidate(item.getmButtonRightRect());
		} else {
			if (item.getButtonPreChapter().contains(touchX, touchY)) {
				if (!item.isPreChapterDisable()) {
					item.setButtonPreChapterPressed(down);
					invalidate(item.getButtonPreChapter());
					return handled;
				}
			} else if (item.getButtonNextChapter().contains(touchX, touchY) && !item.isNextChapterDisable()) {
				item.setButtonNextChapterPressed(down);
				invalidate(item.getButtonNextChapter());
				return handled;
			}
			handled = false;
		}
		return handled;
	}

	/**
	 * Extracts the lifted pointer's index from the action bits. When that was the tracked pointer,
	 * tracking moves to index 1 or 0, the other pointer in a two-finger gesture. The gesture start
	 * is re-based there and the velocity history is cleared.
	 */
	private void handlePointerChange(MotionEvent motionEvent) {
		int pointerIndex = (motionEvent.getAction() & 0xFF00) >> 8;
		if (motionEvent.getPointerId(pointerIndex) == this.activePointerId) {
			int newPointerIndex;
			if (pointerIndex == 0) {
				newPointerIndex = 1;
			} else {
				newPointerIndex = 0;
			}
			this.lastTouchX = (int) motionEvent.getX(newPointerIndex);
			this.touchDownY = (int) motionEvent.getY(newPointerIndex);
			this.activePointerId = motionEvent.getPointerId(newPointerIndex);
			if (this.velocityTracker != null) {
				this.velocityTracker.clear();
			}
		}
	}

	private void onEmptyTouch(int x, int y) {
	}

	/**
	 * Animates the zoom from its current value back to 1 over the fixed animation duration,
	 * stopping any running animation first.
	 */
	public void resetZoom() {
		if (this.scrollAnimator == null) {
			this.scrollAnimator = new FlingZoomRunnable();
		} else {
			this.scrollAnimator.stopAnimation();
		}
		this.scrollAnimator.zoomReset();
	}

	/**
	 * True only for positions strictly after the first window item and before the window's end:
	 * with currentIndex 10 and three items, only 11 and 12 qualify.
	 */
	public boolean isInVisibleRange(int position) {
		return position > currentIndex && position < currentIndex + getChildCount();
	}

	/**
	 * True when the window is empty, or when its last item is the adapter's last position and ends
	 * within the viewport. Also updates lastIndex and lastItemBottom.
	 */
	public boolean isLastItemVisible() {
		boolean result = true;
		int childCount = getChildCount();
		if (childCount > 0) {
			lastIndex = childCount + currentIndex - 1;
			lastItemBottom = getFillChildBottom();
			if (lastIndex != imageAdapter.getLastPosition() || lastItemBottom > viewportRect.bottom) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Moves the window by one step: velocity1 is the vertical step, velocity2 the horizontal one,
	 * and dy the total drag. Steps are first clamped at the list ends. If an end is already
	 * reached with the step pointing past it, an edge result comes back without any movement.
	 * Otherwise items that will leave are removed and all rects are offset. currentIndex then
	 * advances past any removed front items, and the exposed side is refilled.
	 */
	private int scrollContentBy(int dy, int velocity1, int dx, int velocity2) {
		int childCount = getChildCount();
		if (childCount <= 0)
			return -1;

		firstChildTop = getFillChildTop();
		lastItemBottom = getFillChildBottom();
		topOverflow = viewportRect.top - firstChildTop;
		bottomOverflow = lastItemBottom - viewportRect.bottom;
		lastIndex = currentIndex + childCount - 1;

		if (currentIndex == imageAdapter.getFirstPosition()
				&& firstChildTop + velocity1 >= viewportRect.top
				&& velocity1 >= 0) {
			// With the first item at -30, a step of +100 becomes +30 and lands exactly on the top.
			// The next step then meets the edge test below, which checks positions from before the
			// step.
			velocity1 = viewportRect.top - firstChildTop;
		}
		if (lastIndex == imageAdapter.getLastPosition()
				&& lastItemBottom + velocity1 <= viewportRect.bottom
				&& velocity1 <= 0) {
			velocity1 = viewportRect.bottom - lastItemBottom;
		}

		if (currentIndex == imageAdapter.getFirstPosition()
				&& firstChildTop >= viewportRect.top && velocity1 >= 0) {
			if (centerTouchListener != null) {
				centerTouchListener.reset();
			}
			return EVENT_NEXT_CHAPTER;
		}
		if (lastIndex == imageAdapter.getLastPosition()
				&& lastItemBottom <= viewportRect.bottom && velocity1 <= 0) {
			return EVENT_PREV_CHAPTER;
		}
		// Horizontal panning applies only above zoom 1 and is clamped so the content keeps
		// covering the viewport. With the left edge at -100, a +150 step would leave a 50 px gap,
		// so it is cut to +100.
		if (velocity2 != 0) {
			Rect firstRect = getFirstItemRect();
			int left = firstRect.left + velocity2;
			int right = firstRect.right + velocity2;
			if (scaleFactor <= 1.0F) {
				velocity2 = 0;
			} else {
				if (left > 0)
					velocity2 -= left;
				if (right < viewportRect.right)
					velocity2 += viewportRect.right - right;
			}
		} else {
			velocity2 = 0;
		}

		// A step of 0 counts as upward scrolling here.
		isScrollingDown = velocity1 < 0;
		int removeStart;
		int removeCount;
		if (isScrollingDown) {
			// items scrolled out above the viewport
			int clipOffset = viewportRect.top - velocity1;
			Rect current = null;
			removeStart = 0;
			removeCount = 0;
			int i = 0;
			while (i < childCount) {
				ImageHelper helper = getItemAt(i);
				if (helper != null) {
					current = helper.getmRect();
				}
				if (current != null && current.bottom >= clipOffset) {
					break;
				}
				i++;
				removeCount++;
			}
		} else {
			// items scrolled out below the viewport
			int clipOffset = viewportRect.bottom - velocity1;
			Rect current = null;
			removeStart = 0;
			removeCount = 0;
			for (int i = childCount - 1; i >= 0; i--) {
				ImageHelper helper = getItemAt(i);
				if (helper != null) {
					current = helper.getmRect();
				}
				if (current != null && current.top <= clipOffset) {
					break;
				}
				removeCount++;
				removeStart = i;
			}
		}

		pendingScrollOffset = dragAnchorTop + dy;
		isUpdatingLayout = true;
		// Removal happens before the offset and before currentIndex advances, so window indices
		// and adapter positions stay paired.
		if (removeCount > 0) {
			removeItemRange(removeStart, removeCount);
		}
		offsetItems(velocity2, velocity1);
		if (isScrollingDown) {
			currentIndex = removeCount + currentIndex;
		}
		int distance = Math.abs(velocity1);
		// Refills when either hidden overflow is smaller than the step: with 200 px hidden below
		// and a 300 px upward step, a gap would open at the bottom.
		if (topOverflow < distance || bottomOverflow < distance) {
			refillItems();
		}
		// awakenScrollBars redraws when it shows the bars; otherwise an explicit invalidate is
		// needed.
		if (!awakenScrollBars()) {
			invalidate();
		}
		isUpdatingLayout = false;
		return RESULT_SCROLLED;
	}

	/**
	 * Moves every item rect and all four button rects together, and reports the reading item's new
	 * top to the reading-image listener.
	 */
	private void offsetItems(int dx, int dy) {
		if (items == null || items.size() == 0)
			return;
		for (ImageHelper item : items) {
			if (item == null || item.getmRect() == null)
				continue;
			item.getmRect().offset(dx, dy);
			Rect itemRect = item.getButtonNextChapter();
			if (itemRect != null) {
				itemRect.offset(dx, dy);
			}
			itemRect = item.getButtonPreChapter();
			if (itemRect != null) {
				itemRect.offset(dx, dy);
			}
			itemRect = item.getmButtonLeftRect();
			if (itemRect != null) {
				itemRect.offset(dx, dy);
			}
			itemRect = item.getmButtonRightRect();
			if (itemRect != null) {
				itemRect.offset(dx, dy);
			}
			if (item == readingHelper && readingHelper.getImage() != null && readingScrollListener != null) {
				readingScrollListener.onReadingImageChanged(readingHelper.getImage(), item.getmRect().top);
			}
		}
	}

	/**
	 * Collects the range first and removes it with removeAll, which drops every element equal to a
	 * collected one; parts of the range past the end are ignored.
	 */
	private void removeItemRange(int startPos, int count) {
		List<ImageHelper> items = this.items;
		if (items == null || items.size() == 0 || count == 0)
			return;
		int size = items.size();
		if (startPos < size) {
			List<ImageHelper> removed = new ArrayList<ImageHelper>();
			for (int i = startPos; i < startPos + count && i < size; i++) {
				removed.add(items.get(i));
			}
			if (!removed.isEmpty()) {
				items.removeAll(removed);
			}
		}
	}

	/**
	 * Only vertical movement beyond the slop starts a drag. The current deltas are saved so the
	 * drag begins at zero, and listeners get state 1.
	 */
	private boolean startDragIfBeyondSlop(int y, int x) {
		boolean result = true;
		if (Math.abs(y) > touchSlop) {
			touchState = TOUCH_STATE_SCROLL;
			dragStartOffset = y;
			dragStartOffsetX = x;
			notifyScrollState(1);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Hit-tests window items from last to first and returns the first window index whose rect
	 * contains the point; the search stops at a null item.
	 */
	private int findItemAt(int touchX, int touchY) {
		int index = NO_ITEM_INDEX;
		if (hitRect == null) {
			hitRect = new Rect();
			Rect rect = hitRect;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			ImageHelper item = getItemAt(i);
			if (item == null)
				break;
			if (item.getmRect().contains(touchX, touchY)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Clears every window item's message and returns three state codes to 800001, the code for
	 * which drawItem requests missing bitmaps. It then asks the adapter to reload the window's
	 * range.
	 */
	public void resetImageStates() {
		if (items == null || items.size() == 0)
			return;
		for (ImageHelper item : items) {
			item.setMessage("");
			if (item.getStateCode() == 800010
					|| item.getStateCode() == 800009
					|| item.getStateCode() == 800008) {
				item.setStateCode(800001);
			}
		}
		if (imageAdapter != null)
			imageAdapter.reloadImages(currentIndex, items.size());
	}

	/**
	 * Bounds-checked window access that returns null instead of throwing.
	 */
	private ImageHelper getItemAt(int index) {
		if (items == null || items.size() == 0 || index < 0 || index > getChildCount() - 1)
			return null;
		return items.get(index);
	}

	/**
	 * Finds the window index for a y. Scrolling down, it is the first item whose bottom is at or
	 * below y; scrolling up, the last item whose top is at or above y. Returns NO_ITEM_INDEX when
	 * none matches or the window is empty.
	 */
	private int findItemIndexForY(int y) {
		int childCount = getChildCount();
		if (childCount > 0) {
			if (isScrollingDown) {
				for (int i = 0; i < childCount; i++) {
					ImageHelper item = getItemAt(i);
					if (item != null && y <= item.getmRect().bottom) {
						return i;
					}
				}
				return NO_ITEM_INDEX;
			}
			for (int i = childCount - 1; i >= 0; i--) {
				ImageHelper item = getItemAt(i);
				if (item != null && y >= item.getmRect().top) {
					return i;
				}
			}
		}
		return NO_ITEM_INDEX;
	}

	/**
	 * Computes a page step. Going down, it takes the part of the reading item below the viewport.
	 * While that is under one viewport height, it adds each following item's raw image height
	 * times zoom (interval height for intervals), capped at four fifths of the viewport. In a 1920
	 * px viewport, a reading bottom at 2100 leaves 180, and two 1000 px images make 2180, capped
	 * to 1536. Going up mirrors this with negative values. Each call records an analytics event.
	 */
	private int computeScrollDistance(boolean downScroll) {
		int distance = 0;
		if (readingPosition <= imageAdapter.getLastPosition()) {
			ImageHelper helper = getItemAt(readingPosition - currentIndex);
			if (helper != null) {
				int maxFlingDistance = viewportRect.height() * 4 / 5;
				Rect readingRect = helper.getmRect();
				int readingTop = readingRect.top;
				int readingBottom = readingRect.bottom;
				int endPosition = imageAdapter.getLastPosition();
				int startPosition = imageAdapter.getFirstPosition();
				if (downScroll) {
					MobclickAgent.onEvent(context, "comicread_greture_click", "向下翻页");
					distance = readingBottom - viewportRect.bottom + 0;
					if (distance < viewportRect.height()) {
						for (int i = readingPosition + 1; i <= endPosition; i++) {
							ImageHelper targetHelper = imageAdapter.getImageHelper(i);
							if (targetHelper.getItemType() == ITEM_TYPE_IMAGE) {
								distance = (int) (distance + targetHelper.getImage().getHeight() * scaleFactor);
							} else if (targetHelper.getItemType() == ITEM_TYPE_CHAPTER_INTERVAL) {
								distance = (int) (distance + intervalLayoutHeight * scaleFactor);
							}
							if (distance >= viewportRect.height()) {
								break;
							}
						}
						if (distance > maxFlingDistance) {
							distance = maxFlingDistance;
						}
						return distance;
					}
					// More than a viewport is still hidden below, so the step is the cap.
					distance = maxFlingDistance;
				} else {
					MobclickAgent.onEvent(context, "comicread_greture_click", "向上翻页");
					int upDistance = viewportRect.top - readingTop;
					if (upDistance < viewportRect.height()) {
						for (int i = readingPosition - 1; i >= startPosition; i--) {
							ImageHelper targetHelper = imageAdapter.getImageHelper(i);
							if (targetHelper.getItemType() == ITEM_TYPE_IMAGE) {
								upDistance = (int) (upDistance + targetHelper.getImage().getHeight() * scaleFactor);
							} else if (targetHelper.getItemType() == ITEM_TYPE_CHAPTER_INTERVAL) {
								upDistance = (int) (upDistance + intervalLayoutHeight * scaleFactor);
							}
							if (upDistance >= viewportRect.height()) {
								return -maxFlingDistance;
							}
						}
						return -upDistance;
					}
					distance = -maxFlingDistance;
				}
			}
		}
		return distance;
	}

	/**
	 * Steps one page. readingPosition is pulled up to currentIndex when it is unset or before the
	 * window. A step under 10 px hands over to scrollPage. Otherwise the step is animated over a
	 * third of its distance in ms.
	 */
	private void scrollByStep(boolean forward) {
		if (readingPosition == NO_POSITION || readingPosition < currentIndex)
			readingPosition = currentIndex;
		if (getReadingHelper() != null) {
			int scrollDistance = computeScrollDistance(forward);
			if (Math.abs(scrollDistance) < 10) {
				if (forward) {
					scrollPage(true);
				} else {
					scrollPage(false);
				}
			} else {
				startScroll(scrollDistance, Math.abs(scrollDistance) / SCROLL_DIVISOR);
			}
		}
	}

	/**
	 * At the last position with the last item fully on screen, a forward page asks the container
	 * to move to page 1. Otherwise AutoScrollRunnable scrolls toward the neighbouring chapter. Any
	 * pending auto-scroll is cancelled first.
	 */
	public void scrollPage(boolean downScroll) {
		if (items != null && items.size() != 0 && readingPosition != NO_POSITION) {
			if (autoScroller == null) {
				autoScroller = new AutoScrollRunnable();
			} else {
				autoScroller.cancelScroll();
			}
			if (downScroll && readingPosition == imageAdapter.getLastPosition() && isLastItemVisible()) {
				containerView.smoothScrollToPage(1);
			} else {
				autoScroller.startScrollToItem(downScroll);
			}
		}
	}

	/**
	 * Animates a content shift of distance pixels over duration ms, where a positive distance
	 * moves content up. Any running animation is stopped first, which also reports the idle state.
	 */
	public void startScroll(int distance, int duration) {
		if (this.scrollAnimator == null) {
			this.scrollAnimator = new FlingZoomRunnable();
		} else {
			this.scrollAnimator.stopAnimation();
		}
		this.scrollAnimator.flingBy(distance, duration);
	}

	/**
	 * Values passed here are 0 for idle, 1 for drags and programmed scrolls, 2 for flings and 3
	 * for zoom. On idle the reading position is updated first, so the listener sees the current
	 * one; the listener hears only changes.
	 */
	void notifyScrollState(int newScrollState) {
		if (newScrollState == 0) {
			updateReadingPosition();
		}
		if (newScrollState != lastScrollState && scrollListener != null) {
			scrollListener.onStateChanged(this, newScrollState, readingPosition, lastDirection);
			lastScrollState = newScrollState;
		}
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.scrollListener = listener;
	}

	/**
	 * Routes a tap at an adapter position. When the state code is not 800001, 800007 or 800008, a
	 * tap on the status panel goes to the click listener as area 0. Interval buttons go as areas 1
	 * and 2, and chapter halves as 5 and 6. Otherwise the zoom controller's zones decide between
	 * the centre controller and page steps. Returns true when the listener or the centre
	 * controller consumed the tap; a tap that became a page step returns false.
	 */
	boolean performSingleClick(int position, ImageHelper item, int imageX, int imageY) {
		boolean handled = true;
		if (position != -1 && position <= imageAdapter.getLastPosition() && item != null) {
			if (debugLogEnabled)
				Log.i(logTag + " performSingleClick", "singleclick");
			if (item.getStateCode() != 800001 && item.getStateCode() != 800007 && item.getStateCode() != 800008) {
				Rect rect = computeTextRect(item.getmRect());
				if (itemClickListener != null && rect != null && rect.contains(imageX, imageY)) {
					itemClickListener.onItemClick(position, item, 0);
					return handled;
				}
			}
			if (item.getItemType() == ITEM_TYPE_CHAPTER_INTERVAL) {
				Rect rect = item.getmButtonLeftRect();
				if (itemClickListener != null && rect != null && rect.contains(imageX, imageY)) {
					itemClickListener.onItemClick(position, item, 1);
					return handled;
				}
				rect = item.getmButtonRightRect();
				if (itemClickListener != null && rect != null && rect.contains(imageX, imageY)) {
					itemClickListener.onItemClick(position, item, 2);
					return handled;
				}
				rect = item.getButtonPreChapter();
				if (itemClickListener != null && rect != null && rect.contains(imageX, imageY)) {
					itemClickListener.onItemClick(position, item, 5);
					return handled;
				}
				rect = item.getButtonNextChapter();
				if (itemClickListener != null && rect != null && rect.contains(imageX, imageY)) {
					itemClickListener.onItemClick(position, item, 6);
					return handled;
				}
			}
			if (imageTouchProgressListener != null) {
				if (imageTouchProgressListener.isInCenterOrSideZones(imageX, imageY) && centerTouchListener != null) {
					centerTouchListener.isEnabled();
					return handled;
				}
				// setEnabled(true) returning true also consumes the tap, before any page step.
				if (centerTouchListener != null && centerTouchListener.setEnabled(true)) {
					return handled;
				}
				// Zone order matters: the bottom-or-side check wins over the top check, and the
				// idle top zone is tried last; matching no zone returns false.
				if (imageTouchProgressListener.isInBottomOrSideZone(imageX, imageY)) {
					scrollByStep(true);
				} else if (imageTouchProgressListener.isInTopZone(imageX, imageY)) {
					scrollByStep(false);
				} else if (imageTouchProgressListener.isInBottomZone(imageX, imageY)) {
					scrollByStep(true);
				} else {
					if (!imageTouchProgressListener.isInTopZoneWhenIdle(imageX, imageY)) {
						return false;
					}
					scrollByStep(false);
				}
			}
			handled = false;
		} else {
			handled = false;
		}
		return handled;
	}

	public void setOnCenteTouchListener(ViewStateController controller) {
		this.centerTouchListener = controller;
	}

	public void setOnClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setChapterLoaderListener(ChapterLoaderListener listener) {
		chapterLoaderListener = listener;
	}

	public void setOnViewPortListener(PageScrollListener listener) {
		this.viewPortListener = listener;
	}

	public void setOnComicImageDisplayListener(ImageParamsListener listener) {
		this.comicDisplayListener = listener;
	}

	@Override
	public void onImageDisplayed(Image image, int position, ImageDisplayParams params) {
	}

	@Override
	public void onDisplayParamsChanged(ImageDisplayParams current) {
	}

	public interface ReadingImageScrollListener {
		void onReadingImageChanged(Image readingImage, int top);
	}

	/**
	 * Holds one drawable per state, indexed by the STATE constants, all given the same bounds;
	 * drawState draws the current one.
	 */
	public class ButtonDrawables {
		public static final int STATE_SELECTED = 2;
		public static final int STATE_NORMAL = 0;
		public static final int STATE_PRESSED = 1;
		public static final int STATE_DISABLED = 3;
		public Drawable[] drawables = new Drawable[4];
		public int currentState = STATE_NORMAL;

		/**
		 * Passing -1 for the pressed or selected resource reuses the normal one. This variant
		 * leaves the disabled slot null, so a set loaded this way must not be put in
		 * STATE_DISABLED.
		 */
		public void loadDrawables(Context ctx, int normalImageRes, int pressedImageRes, int selectedImageRes) {
			if (Build.VERSION.SDK_INT >= 21) {
				this.drawables[STATE_NORMAL] = ctx.getDrawable(normalImageRes);
				this.drawables[STATE_PRESSED] = ctx.getDrawable(pressedImageRes == -1 ? normalImageRes : pressedImageRes);
				this.drawables[STATE_SELECTED] = ctx.getDrawable(selectedImageRes != -1 ? selectedImageRes : normalImageRes);
			} else {
				this.drawables[STATE_NORMAL] = ctx.getResources().getDrawable(normalImageRes);
				this.drawables[STATE_PRESSED] = ctx.getResources()
						.getDrawable(pressedImageRes == -1 ? normalImageRes : pressedImageRes);
				this.drawables[STATE_SELECTED] = ctx.getResources()
						.getDrawable(selectedImageRes != -1 ? selectedImageRes : normalImageRes);
			}
		}

		/**
		 * Same as the other loader, plus a disabled slot that takes disabledImageRes only when
		 * selectedImageRes is not -1, and the normal resource otherwise.
		 */
		public void loadDrawables(Context ctx, int normalImageRes, int pressedImageRes, int selectedImageRes,
				int disabledImageRes) {
			if (Build.VERSION.SDK_INT >= 21) {
				this.drawables[STATE_NORMAL] = ctx.getDrawable(normalImageRes);
				this.drawables[STATE_PRESSED] = ctx.getDrawable(pressedImageRes == -1 ? normalImageRes : pressedImageRes);
				this.drawables[STATE_SELECTED] = ctx.getDrawable(selectedImageRes == -1 ? normalImageRes : selectedImageRes);
				this.drawables[STATE_DISABLED] = ctx.getDrawable(selectedImageRes != -1 ? disabledImageRes : normalImageRes);
			} else {
				this.drawables[STATE_NORMAL] = ctx.getResources().getDrawable(normalImageRes);
				this.drawables[STATE_PRESSED] = ctx.getResources()
						.getDrawable(pressedImageRes == -1 ? normalImageRes : pressedImageRes);
				this.drawables[STATE_SELECTED] = ctx.getResources()
						.getDrawable(selectedImageRes == -1 ? normalImageRes : selectedImageRes);
				this.drawables[STATE_DISABLED] = ctx.getResources()
						.getDrawable(selectedImageRes != -1 ? disabledImageRes : normalImageRes);
			}
		}

		public void setState(int state) {
			if (currentState != state) {
				currentState = state;
			}
		}

		public int getState() {
			return currentState;
		}

		public void setAllBounds(Rect rect) {
			int size = drawables.length;
			for (int i = 0; i < size; i++) {
				Drawable drawable = drawables[i];
				if (drawable != null) {
					drawable.setBounds(rect);
				}
			}
		}

		public void drawState(Canvas canvas) {
			drawables[currentState].draw(canvas);
		}
	}

	/**
	 * Starts a scroll toward the neighbouring chapter. startScrollToItem picks a direction and
	 * posts this runnable once; run then passes a single distance to startScroll, which does the
	 * animating.
	 */
	public class AutoScrollRunnable implements Runnable {
		private static final int DIRECTION_FORWARD = 1;
		private static final int DIRECTION_BACKWARD = 2;
		private int scrollDirection;
		private int targetIndex;
		private int stepSize;
		private int startIndex;
		private final int fadingEdgeLength = ViewConfiguration.get(ListImageView.this.getContext())
				.getScaledFadingEdgeLength();

		private AutoScrollRunnable() {
		}

		boolean startScrollToItem(boolean isNext) {
			targetIndex = ListImageView.this.readingPosition;
			int chapterIndex = ListImageView.this.imageAdapter.getCurrentChapterIndex();
			PageAdapter adapter = ListImageView.this.imageAdapter;
			PageAdapter.PageInfo targetChapter = adapter.getPageInfo(isNext ? chapterIndex + 1 : chapterIndex - 1);
			if (targetChapter == null) {
				return false;
			}
			int chapterStart = targetChapter.startIndex;
			// The chapter start decides the direction: a start before the reading position scrolls
			// backward, one after it scrolls forward, and an equal start returns false.
			if (chapterStart < targetIndex) {
				scrollDirection = DIRECTION_BACKWARD;
			} else {
				if (chapterStart <= targetIndex) {
					return false;
				}
				scrollDirection = DIRECTION_FORWARD;
			}
			// A third of the viewport height, used as the duration in ms passed to startScroll.
			stepSize = ListImageView.this.viewportRect.height() / ListImageView.SCROLL_DIVISOR;
			startIndex = chapterStart;
			ListImageView.this.post(this);
			return true;
		}

		void cancelScroll() {
			ListImageView.this.removeCallbacks(this);
		}

		@Override
		public void run() {
			ListImageView.this.viewportRect.height();
			int firstPosition = ListImageView.this.currentIndex;
			switch (scrollDirection) {
				case DIRECTION_FORWARD:
					// Forward scrolls by the reading item's bottom coordinate, so that edge moves
					// to the top; if the item is not in the window, nothing happens.
					if (ListImageView.this.getFillChildTop() != Integer.MIN_VALUE
							&& targetIndex >= ListImageView.this.currentIndex) {
						int relativePosition = targetIndex - ListImageView.this.currentIndex;
						if (relativePosition >= 0 && relativePosition < ListImageView.this.items.size()) {
							Rect targetRect = ListImageView.this.items.get(relativePosition).getmRect();
							if (targetRect == null) {
								cancelScroll();
								break;
							}
							ListImageView.this.startScroll(targetRect.bottom, stepSize);
						}
						break;
					}
					cancelScroll();
					break;
				case DIRECTION_BACKWARD: {
					if (ListImageView.this.getFillChildTop() == Integer.MIN_VALUE) {
						cancelScroll();
						break;
					}
					int relativePosition = targetIndex - ListImageView.this.currentIndex;
					if (relativePosition >= 0 && relativePosition < ListImageView.this.items.size()) {
						Rect targetRect = ListImageView.this.items.get(relativePosition).getmRect();
						if (targetRect == null) {
							cancelScroll();
							break;
						}
						// Backward shifts content by the item's top minus the viewport bottom. For
						// example, a top at 300 in a 1920 px viewport gives -1620, which brings
						// the item's top to the bottom edge.
						int delta = targetRect.top - ListImageView.this.viewportRect.bottom;
						ListImageView.this.startScroll(delta, stepSize);
					}
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * dispatchEdgeEvent does not read the return values.
	 */
	public interface ChapterLoaderListener {
		boolean hasPreviousChapter();

		boolean hasNextChapter();
	}

	public interface ImageTouchProgressListener {
		void onImageTouch(int index, boolean isTouch);
	}

	/**
	 * Drives flings, programmed scrolls and zoom animations from one Scroller, posting itself each
	 * frame while touchState names one of its modes. The Scroller's y is a virtual offset; each
	 * frame, its change since the previous frame is fed to scrollContentBy or turned into a zoom.
	 */
	class FlingZoomRunnable implements Runnable {
		private float startScale;
		private int remainingDistance;
		private int targetOffset;
		private boolean keepRunning;
		private int currentOffset = 0;
		private final Scroller scroller = new Scroller(ListImageView.this.context,
				new AccelerateDecelerateInterpolator());

		/**
		 * A negative velocity starts the virtual offset at Integer.MAX_VALUE so it can decrease,
		 * and a positive one starts it at 0. Content moves by the negative of each frame's offset
		 * change.
		 */
		void flingVertical(int velocity) {
			this.currentOffset = 0;
			this.keepRunning = true;
			this.remainingDistance = 0;
			int start;
			if (velocity < 0) {
				start = Integer.MAX_VALUE;
			} else {
				start = 0;
			}
			this.targetOffset = start;
			this.scroller.fling(0, start, 0, velocity, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
			ListImageView.this.touchState = TOUCH_STATE_FLING;
			ListImageView.this.notifyScrollState(2);
			ListImageView.this.post(this);
		}

		/**
		 * Same setup for a fixed distance: 900 shifts content up by 900 px over duration ms, and
		 * -900 shifts it down.
		 */
		void flingBy(int distance, int duration) {
			this.currentOffset = 0;
			this.keepRunning = true;
			this.remainingDistance = 0;
			int start;
			if (distance < 0) {
				start = Integer.MAX_VALUE;
			} else {
				start = 0;
			}
			this.targetOffset = start;
			ListImageView.this.touchState = SCROLL_STATE_ANIMATED;
			ListImageView.this.notifyScrollState(1);
			this.scroller.startScroll(0, start, 0, distance, duration);
			ListImageView.this.invalidate();
			ListImageView.this.post(this);
		}

		/**
		 * At or below zoom 1.01 this zooms in toward 2; above that it resets toward 1. The
		 * Scroller runs from 0 to 1000 as progress.
		 */
		void zoomIn() {
			if (!this.scroller.isFinished()) {
				this.scroller.forceFinished(true);
			}
			this.targetOffset = 0;
			startScale = ListImageView.this.scaleFactor;
			if (ListImageView.this.scaleFactor <= 1.01) {
				ListImageView.this.touchState = ZOOM_IN_STATE;
			}
			if (ListImageView.this.scaleFactor > 1.01) {
				ListImageView.this.touchState = ZOOM_RESET_STATE;
			}
			ListImageView.this.notifyScrollState(3);
			this.scroller.startScroll(0, 0, 0, 1000, ANIMATION_DURATION_MS);
			ListImageView.this.invalidate();
			ListImageView.this.post(this);
		}

		void zoomReset() {
			if (!this.scroller.isFinished()) {
				this.scroller.forceFinished(true);
			}
			this.targetOffset = 0;
			startScale = ListImageView.this.scaleFactor;
			ListImageView.this.touchState = ZOOM_RESET_STATE;
			this.scroller.startScroll(0, 0, 0, 1000, ANIMATION_DURATION_MS);
			ListImageView.this.invalidate();
			ListImageView.this.post(this);
		}

		/**
		 * Leaves the view idle: the state goes to -1, idle is reported (which refreshes the
		 * reading position), pending frames are removed and the Scroller is finished.
		 */
		final void stopAnimation() {
			this.targetOffset = 0;
			ListImageView.this.touchState = -1;
			ListImageView.this.notifyScrollState(0);
			ListImageView.this.removeCallbacks(this);
			this.scroller.forceFinished(true);
		}

		@Override
		public void run() {
			// Each frame's step is the previous offset minus the new one, capped at one view
			// height in either direction, and the anchor is taken from the window edge it moves
			// toward. A non-zero step that does not scroll means an edge was hit, so the animation
			// stops and the edge is reported.
			switch (ListImageView.this.touchState) {
				case TOUCH_STATE_FLING:
				case SCROLL_STATE_ANIMATED:
					if (ListImageView.this.itemCount != 0 && ListImageView.this.getChildCount() != 0) {
						this.keepRunning = this.scroller.computeScrollOffset();
						this.currentOffset = this.scroller.getCurrY();
						this.remainingDistance = this.targetOffset - this.currentOffset;
						if (this.remainingDistance > 0) {
							ListImageView.this.focusedIndex = ListImageView.this.currentIndex;
							ListImageView.this.dragAnchorTop = ListImageView.this.getFillChildTop();
							this.remainingDistance = Math.min(ListImageView.this.getHeight(), this.remainingDistance);
						} else {
							int lastChild = ListImageView.this.getChildCount() - 1;
							ListImageView.this.focusedIndex = lastChild + ListImageView.this.currentIndex;
							ListImageView.this.dragAnchorTop = ListImageView.this.getFillChildBottom();
							this.remainingDistance = Math.max(-(ListImageView.this.getHeight() - 1),
									this.remainingDistance);
						}
						int scrollState = ListImageView.this.scrollContentBy(this.remainingDistance,
								this.remainingDistance, 0, 0);
						boolean reachedEdge = scrollState != RESULT_SCROLLED && this.remainingDistance != 0;
						if (this.keepRunning && !reachedEdge) {
							ListImageView.this.invalidate();
							this.targetOffset = this.currentOffset;
							ListImageView.this.post(this);
							break;
						}
						stopAnimation();
						ListImageView.this.dispatchEdgeEvent(scrollState);
						ListImageView.this.updateReadingPosition();
						break;
					}
					stopAnimation();
					break;
				case ZOOM_OUT_STATE:
				case ZOOM_IN_STATE:
					if (ListImageView.this.itemCount != 0 && ListImageView.this.getChildCount() != 0) {
						if (!this.scroller.computeScrollOffset()) {
							stopAnimation();
							break;
						}
						ListImageView.this.notifyScrollState(3);
						float tempScale;
						if (ListImageView.this.touchState == ZOOM_IN_STATE) {
							// Zoom in follows 1 + (2 - start) * progress / 1000, so from 1 it
							// reaches 1.5 halfway and stops at 2.
							tempScale = (2.0F - startScale) / 1000.0F * this.scroller.getCurrY() + 1.0F;
						} else if (ListImageView.this.touchState == ZOOM_OUT_STATE) {
							tempScale = 1.0F - (2.0F - startScale) / 1000.0F * this.scroller.getCurrY();
						} else {
							tempScale = 1.0F;
						}
						// applyZoom takes the ratio of new to old zoom, so scaleFactor is set
						// before the call.
						float scaleRatio = tempScale / ListImageView.this.scaleFactor;
						ListImageView.this.scaleFactor = tempScale;
						ListImageView.this.applyZoom(scaleRatio, ListImageView.this.scaleFocusX,
								ListImageView.this.scaleFocusY);
						ListImageView.this.invalidate();
						if (ListImageView.this.scaleFactor >= 2.0F && ListImageView.this.touchState == ZOOM_IN_STATE
								|| ListImageView.this.scaleFactor <= 1.0F
										&& ListImageView.this.touchState == ZOOM_OUT_STATE) {
							stopAnimation();
							break;
						}
						ListImageView.this.post(this);
						break;
					}
					stopAnimation();
					break;
				case ZOOM_RESET_STATE:
					if (ListImageView.this.itemCount != 0 && ListImageView.this.getChildCount() != 0) {
						if (!this.scroller.computeScrollOffset()) {
							stopAnimation();
							break;
						}
						ListImageView.this.notifyScrollState(3);
						// Reset follows start - (start - 1) * progress / 1000, so from 3 it is 2
						// halfway and 1 at the end; frames continue until the Scroller finishes.
						float tempScale = startScale - (startScale - 1.0F) * (this.scroller.getCurrY() / 1000.0F);
						float scaleRatio = tempScale / ListImageView.this.scaleFactor;
						ListImageView.this.scaleFactor = tempScale;
						ListImageView.this.applyZoom(scaleRatio, ListImageView.this.scaleFocusX,
								ListImageView.this.scaleFocusY);
						ListImageView.this.post(this);
						break;
					}
					stopAnimation();
					break;
				default:
					break;
			}
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position, ImageHelper helper, int area);
	}

	/**
	 * Replays a tap through performSingleClick with the position and point captured at ACTION_UP.
	 */
	final class LongPressRunnable implements Runnable {
		private int position;
		private ImageHelper helper;
		private int x;
		private int y;

		public LongPressRunnable(int position, ImageHelper helper, int x, int y) {
			this.position = position;
			this.helper = helper;
			this.x = x;
			this.y = y;
		}

		@Override
		public void run() {
			ListImageView.this.performSingleClick(position, helper, x, y);
		}
	}

	public interface OnScrollListener {
		int STATE_SELECTED = 2;
		int STATE_NORMAL = 0;
		int STATE_PRESSED = 1;
		int STATE_DISABLED = 3;

		void onStateChanged(ListImageView view, int state, int readingPosition, int direction);
	}

	/**
	 * Marks a touch as pressed after the tap timeout.
	 */
	final class PressTimeoutRunnable implements Runnable {
		@Override
		public void run() {
			if (ListImageView.this.touchState == TOUCH_STATE_DOWN) {
				ListImageView.this.touchState = TOUCH_STATE_PRESSED;
				// When focusedIndex minus currentIndex is not a window index, the press becomes
				// PENDING_TAP; ACTION_UP treats PRESSED and PENDING_TAP alike as taps.
				if (ListImageView.this.getItemAt(ListImageView.this.focusedIndex
						- ListImageView.this.currentIndex) == null) {
					ListImageView.this.touchState = TOUCH_STATE_PENDING_TAP;
				}
			}
		}
	}
}
