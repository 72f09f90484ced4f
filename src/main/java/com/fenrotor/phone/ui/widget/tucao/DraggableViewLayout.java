/*
 * Hosts text bubbles (edit-text children, each wrapped by a TextBubbleEditor) and freehand brush
 * strokes over a screen-sized bitmap, with undo and redo through a DrawHistory. Each touch first
 * reaches onInterceptTouchEvent, where handleTouchDown hit-tests the selected bubble's handles and
 * body, picks the topmost bubble under the finger, or creates or closes one. Intercepted gestures
 * then go to onTouchEvent, which feeds strokes, drags and resizes; on lift, handleTap settles the
 * state. The int `state`, `selectedHelper`, the `downX`/`downY` reference point and the `helpers`
 * map are shared by all of these paths. History states of type 0 to 4 describe bubbles and type 5
 * describes strokes.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.model.DrawBehaviousState;
import com.fenrotor.phone.ui.ScreenMetrics;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class DraggableViewLayout extends FrameLayout {
    private static final String TAG = DraggableViewLayout.class.getSimpleName();
    /**
     * When true, draw clips to clipRect and hides every bubble's handle decorations.
     */
    public boolean clipEnabled = false;
    private boolean interceptEnabled = false;
    private Context context;
    /**
     * Set only on ACTION_DOWN in onTouchEvent, so move deltas measured against them tell whether
     * the finger now rests anywhere other than where it went down.
     */
    float lastX = 0;
    float lastY = 0;
    private boolean intercepting = false;
    /**
     * Draws into drawBitmap, not into the view; draw then copies that bitmap onto the real canvas.
     */
    private Canvas canvas;
    private Paint paint;
    private StrokeRecorder brushLayer = null;
    public boolean drawingMode = false;
    /**
     * Reference point for the touch-slop checks and for drags; during a drag it is reset on every
     * move, so each move yields only the step since the previous event. Set to -1 when the tracked
     * pointer lifts.
     */
    private float downX;
    private float downY;
    /**
     * Set while the resize handle moves; on lift it causes a history push and a layout-size update
     * of the bubble.
     */
    private boolean textChanged = false;
    private static final int NO_POINTER = -1;
    private int activePointerId = NO_POINTER;
    private int defaultWidth = 0;
    private int defaultHeight = 0;
    private int touchSlop = 0;
    /**
     * Non-empty only between a down on the delete handle and the following lift; handleTap deletes
     * only when it is set.
     */
    String selectedId = "";
    private TextBubbleEditor pendingHelper;
    private int pendingState;
    private DraggableAutoFitEditText pendingEditText;
    /**
     * Set while dragging; on lift, together with textChanged, it decides whether a type-1 bounds
     * state is pushed.
     */
    private boolean movedFlag;

    // touch states of the selected text bubble
    private static final int STATE_ROTATING = 3;
    private static final int STATE_IDLE = 0;
    private static final int STATE_CHECKING = 4;
    private static final int STATE_DELETE = 2;
    /**
     * Typical flow: IDLE, then SELECTED on a tap on a bubble. A down inside the selected bubble
     * gives CHECKING; a move past slop then gives DRAGGING, while a lift gives EDITING. A down on
     * the top-left handle gives DELETE and one on the bottom-right handle gives ROTATING. A lift
     * after DRAGGING or ROTATING returns to SELECTED.
     */
    private int state;
    private static final int STATE_DRAGGING = 1;

    /**
     * Supplies new bubbles: onCreate builds the edit text, and onCreatedTextElement runs after
     * createTextAt has tried to wrap and select it.
     */
    public interface TextElementFactory {
        DraggableAutoFitEditText onCreate();

        void onCreatedTextElement(DraggableAutoFitEditText element);
    }

    public TextElementFactory textElementFactory;

    /**
     * Keyed by viewId. Insertion order is the paint order, and hit-testing walks it backwards, so
     * the last added bubble counts as topmost. An entry stays here after its view is removed if
     * the history still refers to it, so undo can add the view back.
     */
    private LinkedHashMap<String, TextBubbleEditor> helpers = new LinkedHashMap<>();
    /**
     * Snapshot of the helpers keys, rebuilt before each hit test.
     */
    private ArrayList<String> helperOrder = new ArrayList<>();

    private DrawHistory drawBehaviousManager = new DrawHistory();
    private SparseArray<String> fontPaths = new SparseArray<>();
    /**
     * Position in fontPaths used by valueAt, not a key; cycleFont wraps it back to 0.
     */
    private int fontIndex = 0;

    public DraggableViewLayout(Context context) {
        super(context);
        init(context);
    }

    private TextBubbleEditor selectedHelper;
    private static final int STATE_EDITING = 5;
    private static final int STATE_SELECTED = 6;
    private static final int STATE_FONT = 7;

    public DraggableViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DraggableViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The context must be an Activity because of the cast for ScreenMetrics. The stroke bitmap
     * covers the full screen at the origin, and the default bubble is 200x50 dp converted to
     * pixels.
     */
    private void init(Context context) {
        this.context = context;
        this.state = STATE_IDLE;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        ScreenMetrics screenMetrics = new ScreenMetrics((Activity) context);
        drawBitmap = Bitmap.createBitmap(screenMetrics.getScreenWidth(), screenMetrics.getScreenHeight(), Bitmap.Config.ARGB_8888);
        defaultWidth = ContextUtil.dip2px(context, DEFAULT_TEXT_WIDTH);
        defaultHeight = ContextUtil.dip2px(context, DEFAULT_TEXT_HEIGHT);

        int brushColor = context.getResources().getColor(R.color.tucao_brush_red);
        float brushWidth = context.getResources().getDimension(R.dimen.tucao_brush_width_mid);
        canvas = new Canvas(drawBitmap);
        paint = new Paint();
        paint.setColor(brushColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(brushWidth);
        paint.setDither(true);

        brushLayer = new StrokeRecorder(paint);
        setDrawingCacheEnabled(false);
        // A FrameLayout without a background skips its own drawing by default; clearing this flag
        // lets the overridden draw paint strokes and bubble decorations.
        setWillNotDraw(false);
    }

    /**
     * Replaces the map without resetting fontIndex.
     */
    public void setFontHashMap(SparseArray<String> fontPaths) {
        this.fontPaths = fontPaths;
    }

    /**
     * Entering drawing mode closes the current bubble selection, dropping it if its text is empty.
     */
    public void setIsDrawing(boolean isDrawing) {
        this.drawingMode = isDrawing;
        if (drawingMode) {
            removeEmptySelected();
        }
    }

    private static final int DEFAULT_TEXT_HEIGHT = 50;
    private static final int DEFAULT_TEXT_WIDTH = 200;
    private static final int DEFAULT_MARGIN = 10;

    /**
     * Ends editing of the selected bubble and resets state to IDLE, but leaves selectedHelper set.
     * An empty bubble loses its view and, unless the history still references it, its map entry.
     * Returns true only when the view was removed.
     */
    private boolean removeEmptySelected() {
        boolean removed = false;
        if (selectedHelper != null) {
            selectedHelper.isDirty = false;
            if (selectedHelper.editText.isFocused()) {
                selectedHelper.editText.clearFocus();
            }
            state = STATE_IDLE;
            if (TextUtils.isEmpty(selectedHelper.editText.getText())) {
                if (!drawBehaviousManager.containsView(selectedHelper.viewId)) {
                    helpers.remove(selectedHelper.viewId);
                }
                removeView(selectedHelper.editText);
                setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                removed = true;
            } else {
                invalidate();
            }
        }
        return removed;
    }

    /**
     * Does nothing until the layout has been measured. The new bubble becomes selected in EDITING
     * with icons hidden, spanning x,y to x+width,y+height; a tap at (100,300) at density 2 gives
     * (100,300)-(500,400). Nothing is pushed to history here; that happens once text is entered,
     * through onTextChanged.
     */
    public void addTextElement(DraggableAutoFitEditText editText, int defaultWidth, int defaultHeight, int x, int y) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        TextBubbleEditor helper = new TextBubbleEditor(context, this, editText);
        editText.setHelper(helper);

        selectedHelper = helper;
        selectedHelper.isDirty = true;
        selectedHelper.showIcons = false;

        selectedHelper.editText.helperEnabled = true;
        helper.showEditor(x, y, x + defaultWidth, y + defaultHeight);
        state = STATE_EDITING;
        helpers.put(helper.viewId, helper);
    }

    public void setDrawBehaviousRecordChangeListener(DrawHistory.StateChangeListener recordCheckLisenter) {
        drawBehaviousManager.setListener(recordCheckLisenter);
    }

    public int getCurrRecordCode() {
        return drawBehaviousManager.getState();
    }

    /**
     * Closes an empty selection first so a blank bubble does not outlive the undo. Returns false
     * when the history has nothing to undo.
     */
    public boolean undo() {
        boolean undoed = true;

        removeEmptySelected();
        DrawBehaviousState undo = drawBehaviousManager.undo();
        if (undo == null) {
            undoed = false;
        } else {
            applyState(undo, true);
        }
        return undoed;
    }

    public boolean redo() {
        boolean redoed = false;

        DrawBehaviousState redo = drawBehaviousManager.redo();
        if (redo != null) {
            applyState(redo, false);
            redoed = true;
        }
        return redoed;
    }

    /**
     * Type 0 (bubble added) is reversed by removing the view and replayed by adding it back; type
     * 4 (bubble deleted) is the mirror. Types 1 and 3 (bounds or text change) restore, on undo,
     * the state findPrevious returns and, on redo, the state itself. Type 5 goes to the stroke
     * recorder.
     */
    private void applyState(DrawBehaviousState undo, boolean undoFlag) {
        if (undo == null) {
            return;
        }

        int undoType = undo.type;
        if (undoType <= 4) {
            String viewId = undo.viewId;
            // The lookup works because every removal path keeps the map entry while the history
            // still contains the view.
            TextBubbleEditor editor = helpers.get(viewId);
            editor.showIcons = false;
            editor.isDirty = false;
            state = STATE_IDLE;

            DraggableAutoFitEditText editText = editor.editText;
            switch (undoType) {
                case 0:
                    if (undoFlag) {
                        removeView(editText);
                    } else {
                        addView(editor.editText);
                    }
                    invalidate();
                    break;
                case 4:
                    if (undoFlag) {
                        addView(editor.editText);
                    } else {
                        removeView(editText);
                    }
                    invalidate();
                    break;
                case 1:
                case 3:
                    DrawBehaviousState previous = drawBehaviousManager.findPrevious(undo);
                    if (previous != null) {
                        if (undoFlag) {
                            editor.restoreState(previous);
                        } else {
                            editor.restoreState(undo);
                        }
                    }
                    break;
            }
        } else if (undoType == 5) {
            if (brushLayer != null) {
                brushLayer.toggleState(undo);
                invalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returning true sends the rest of the gesture to onTouchEvent; returning false leaves it with
     * the children, such as the focused edit text. In drawing mode every down is intercepted so
     * strokes reach onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = true;
        intercepting = false;

        int action = MotionEventCompat.getActionMasked(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            if (drawingMode) {
                return intercept;
            }
            selectedId = "";
            downX = ev.getX();
            downY = ev.getY();
            activePointerId = MotionEventCompat.getPointerId(ev, 0);
            return handleTouchDown(ev);
        } else {
            switch (MotionEventCompat.getActionMasked(ev)) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                // A lift of any pointer other than the tracked one is ignored and the method
                // returns false.
                case MotionEvent.ACTION_POINTER_UP: {
                    if (action == MotionEvent.ACTION_POINTER_UP) {
                        int pointerIndex = MotionEventCompat.getActionIndex(ev);
                        int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                        if (pointerId != activePointerId) {
                            break;
                        }
                    }
                    // The finger lifted without passing the slop, so the tap enters editing and
                    // focuses the text. Returning false lets the lift reach the edit text.
                    if (state == STATE_CHECKING) {
                        selectedHelper.showIcons = false;
                        selectedHelper.isDirty = true;
                        state = STATE_EDITING;
                        selectedHelper.editText.requestFocus();
                        invalidate();
                        return false;
                    }
                    downX = -1;
                    downY = -1;
                    activePointerId = NO_POINTER;
                    break;
                }

                // Only a gesture that began in CHECKING can turn into a drag here. With a slop of
                // 16 px, a move from (100,100) to (110,120) has dy 20 and starts one. The
                // reference point is reset so the drag starts from zero offset, and returning true
                // takes over the remaining events.
                case MotionEvent.ACTION_MOVE: {
                    if (NO_POINTER == activePointerId) {
                        return false;
                    }
                    int activeIndex = ev.findPointerIndex(activePointerId);
                    float y = MotionEventCompat.getY(ev, activeIndex);
                    float x = MotionEventCompat.getX(ev, activeIndex);

                    float dy = y - downY;
                    float dx = x - downX;
                    if (state == STATE_CHECKING && (Math.abs(dy) > touchSlop || Math.abs(dx) > touchSlop)) {
                        selectedHelper.isDirty = true;
                        selectedHelper.showIcons = true;
                        state = STATE_DRAGGING;
                        downX = x;
                        downY = y;
                        invalidate();
                        return intercept;
                    }
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Checks in order: the selected bubble's delete handle, its resize handle, and its body; then
     * a touch inside a bubble being edited; then the topmost bubble under the finger; and if none
     * is hit, createTextAt. Returns true for handle hits and bubble selection, so onTouchEvent can
     * drag; otherwise it returns false.
     */
    private boolean handleTouchDown(MotionEvent ev) {
        boolean intercept = true;
        boolean createTextFlag = true;
        if (selectedHelper != null && selectedHelper.isAttached()
                && state == STATE_SELECTED) {
            if (selectedHelper.topLeftHandleRect.contains(ev.getX(), ev.getY())) {
                state = STATE_DELETE;
                selectedId = selectedHelper.viewId;
                selectedHelper.showIcons = true;
                selectedHelper.isDirty = true;
                invalidate();
                return intercept;
            }

            // The bottom-right handle puts the bubble in ROTATING, which onTouchEvent handles as a
            // resize through resizeBy.
            if (selectedHelper.bottomRightHandleRect.contains(ev.getX(), ev.getY())) {
                state = STATE_ROTATING;
                selectedHelper.showIcons = true;
                selectedHelper.isDirty = true;
                return intercept;
            }
            if (selectedHelper != null && selectedHelper.isAttached() && selectedHelper.bubbleRect.contains(ev.getX(), ev.getY()) && (state == STATE_IDLE || state == STATE_SELECTED)) {
                // Decision deferred: a lift makes this an edit, and a move past slop makes it a
                // drag.
                state = STATE_CHECKING;
                return false;
            }
        }

        // a touch inside the bubble being edited goes to the edit text
        if (selectedHelper != null && state == STATE_EDITING && selectedHelper.bubbleRect.contains(ev.getX(), ev.getY())) {
            intercept = false;
            return intercept;
        }


        if (state == STATE_IDLE || state == STATE_SELECTED || state == STATE_EDITING) {
            TextBubbleEditor toSelected = null;
            if (!DataTypeUtils.isEmpty(helpers)) {
                refreshHelperOrder();
                // topmost bubble first
                for (int i = helperOrder.size() - 1; i >= 0; i--) {
                    String order = helperOrder.get(i);
                    if (!DataTypeUtils.isEmpty(order)) {
                        TextBubbleEditor helper = helpers.get(order);
                        helper.editText.getText().toString();
                        if (helper.isAttached() && helper.bubbleRect.contains(ev.getX(), ev.getY())) {
                            // The previous selection is kept aside only when a different bubble is
                            // hit, so it can lose focus and be dropped if empty.
                            if (!helper.equals(selectedHelper)) {
                                toSelected = selectedHelper;
                            }
                            createTextFlag = false;
                            state = STATE_SELECTED;
                            selectedHelper = helper;
                            selectedHelper.showIcons = true;
                            selectedHelper.isDirty = true;
                            break;
                        }
                    }
                }
            }
            if (toSelected != null) {
                toSelected.editText.clearFocus();
                toSelected.isDirty = false;
                toSelected.showIcons = false;
                if (TextUtils.isEmpty(toSelected.editText.getText())) {
                    if (!drawBehaviousManager.containsView(toSelected.viewId)) {
                        helpers.remove(toSelected.viewId);
                    }
                    removeView(toSelected.editText);
                }
            }
            // A bubble was hit; intercepting lets onTouchEvent drag it at once.
            if (!createTextFlag) {
                invalidate();
                return intercept;
            }
            // Nothing was hit: this either closes the current bubble or creates a new one, and the
            // event is not intercepted.
            createTextAt((int) ev.getX(), (int) ev.getY());
            invalidate();
        }
        return false;
    }

    /**
     * Copies the keys in the map's insertion order, so the last index is the most recently added
     * bubble.
     */
    private void refreshHelperOrder() {
        helperOrder.clear();
        Set<String> keySet = helpers.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            helperOrder.add(next);
        }
    }

    /**
     * Always returns true so the rest of the gesture keeps arriving here. Stroke calls are no-ops
     * outside drawing mode.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                endStroke(x, y);
                handleTap((int) event.getX(), (int) event.getY());
                selectedId = "";

                // One bounds state per drag or resize gesture, and only for bubbles with text;
                // empty bubbles get no history entry.
                if ((movedFlag || textChanged) && selectedHelper != null && !TextUtils.isEmpty(selectedHelper.editText.getText())) {
                    DrawBehaviousState dragState = selectedHelper.createStateFromBounds(1);
                    drawBehaviousManager.push(dragState);
                }
                // Resizing turned helperEnabled off; it is restored, and the layout is updated to
                // the new size only after the gesture ends.
                if (textChanged) {
                    selectedHelper.editText.helperEnabled = true;
                    selectedHelper.updateLayoutSize();
                }
                textChanged = false;
                movedFlag = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                continueStroke(x, y);
                // Covers gestures whose down selected a bubble: the first move past slop starts
                // the drag and resets the reference point.
                if ((state == STATE_SELECTED || state == STATE_CHECKING) && (Math.abs(downX - x) > touchSlop || Math.abs(downY - y) > touchSlop)) {
                    selectedHelper.isDirty = true;
                    selectedHelper.showIcons = true;
                    state = STATE_DRAGGING;
                    downX = x;
                    downY = y;
                    invalidate();
                }

                // Deltas are per event, because downX/downY are reset after every move. From downX
                // 100, moves to 110 and then 115 pass 10 and then 5 to moveBy.
                if (state == STATE_DRAGGING) {
                    float dx = x - downX;
                    float dy = y - downY;

                    if (selectedHelper != null) {
                        selectedHelper.moveBy(dx, dy);
                        movedFlag = hasDelta(x - lastX, y - lastY);
                        invalidate();
                    }
                    downX = x;
                    downY = y;
                } else if (state == STATE_ROTATING) {
                    float dx = x - downX;
                    float dy = y - downY;

                    if (selectedHelper != null) {
                        selectedHelper.editText.helperEnabled = false;
                        selectedHelper.resizeBy(downX, downY, dx, dy);
                        selectedHelper.showBackground = false;
                        textChanged = hasDelta(x - lastX, y - lastY);
                        invalidate();
                    }
                    downX = x;
                    downY = y;
                }
                break;
            }
        }
        return true;
    }

    /**
     * While the edit text has focus, this only keeps the bubble in EDITING. Once focus is gone,
     * the change is recorded: empty to text pushes type 0, a different non-empty text pushes type
     * 3, and text to empty removes the view and pushes type 4. Empty to empty removes the view and
     * drops the entry unless the history references it; an unchanged non-empty text records
     * nothing.
     */
    public void onTextChanged(TextBubbleEditor helper, String oldText, String newText) {
        if (helper == null || !helper.isAttached()) {
            return;
        }
        if (helper.editText.isFocused()) {
            if (selectedHelper != null && selectedHelper == helper) {
                state = STATE_EDITING;
                helper.isDirty = true;
                helper.showIcons = false;
                invalidate();
            }
            return;
        }
        if (TextUtils.isEmpty(oldText) && !TextUtils.isEmpty(newText)) {
            DrawBehaviousState redo = helper.createStateFromBounds(0);
            drawBehaviousManager.push(redo);
        } else if (!TextUtils.isEmpty(oldText) && !TextUtils.isEmpty(newText) && !newText.equals(oldText)) {
            DrawBehaviousState redo = helper.createStateFromBounds(3);
            drawBehaviousManager.push(redo);
        } else if (!TextUtils.isEmpty(oldText) && TextUtils.isEmpty(newText)) {
            DrawBehaviousState delete = helper.createStateFromBounds(4);
            removeView(helper.editText);
            drawBehaviousManager.push(delete);
            invalidate();
        } else if (TextUtils.isEmpty(oldText) && TextUtils.isEmpty(newText)) {
            removeView(helper.editText);
            boolean contain = drawBehaviousManager.containsView(helper.viewId);
            if (!contain) {
                helpers.remove(helper.viewId);
            }
            invalidate();
        }
    }

    /**
     * Runs on every lift to settle the state that the down and moves left behind.
     */
    private void handleTap(int x, int y) {
        if (selectedHelper != null && !TextUtils.isEmpty(selectedId) && state == STATE_DELETE) {
            // An empty bubble is removed without a history entry, so undo cannot bring it back.
            if (!TextUtils.isEmpty(selectedHelper.editText.getText())) {
                DrawBehaviousState delete = selectedHelper.createStateFromBounds(4);
                drawBehaviousManager.push(delete);
            }
            removeView(selectedHelper.editText);
            boolean contain = drawBehaviousManager.containsView(selectedHelper.viewId);
            if (!contain) {
                helpers.remove(selectedHelper.viewId);
            }
            selectedHelper = null;
            state = STATE_IDLE;
            invalidate();
            MobclickAgent.onEvent(context, "u17_editpage_delete_click");
        } else if (selectedHelper != null && selectedHelper.isAttached() && (state == STATE_DRAGGING || state == STATE_ROTATING)) {
            LogUtil.writeLogToFile(TAG + "check tap", "move || rotate--> selected");
            selectedHelper.isDirty = true;
            selectedHelper.showIcons = true;
            state = STATE_SELECTED;
            MobclickAgent.onEvent(context, "u17_editpage_dragtext_click");
            invalidate();
        } else if (selectedHelper != null && state == STATE_CHECKING) {
            LogUtil.writeLogToFile(TAG +"check tap", "checking --> idle || selected");
            if (selectedHelper.isAttached() && selectedHelper.bubbleRect.contains(x, y)) {
                state = STATE_EDITING;
                selectedHelper.isDirty = true;
                selectedHelper.showIcons = false;
                selectedHelper.editText.requestFocus();
            } else {
                state = STATE_IDLE;
                selectedHelper.isDirty = false;
                selectedHelper.showIcons = false;
                selectedHelper.editText.clearFocus();
            }
            invalidate();
        } else if (selectedHelper != null && state == STATE_FONT) {
            if (!TextUtils.isEmpty(selectedHelper.editText.getText())) {
                cycleFont();
            }
            invalidate();
        }
    }

    /**
     * Applies the font at fontIndex, then advances; with three paths the taps use positions 0, 1,
     * 2 and then 0 again. When the path is empty or no typeface is made, the index does not move.
     */
    private void cycleFont() {
        if (selectedHelper != null && selectedHelper.editText != null && fontPaths.size() != 0) {
            String fontPath = fontPaths.valueAt(fontIndex);
            if (!TextUtils.isEmpty(fontPath)) {
                Typeface tf = Typeface.createFromFile(fontPath);
                if (tf != null) {
                    selectedHelper.editText.setTypeface(tf);
                    fontIndex++;
                }
            }
            if (fontIndex >= fontPaths.size()) {
                fontIndex = 0;
            }
        }
    }

    /**
     * A tap on empty space while a bubble is selected or edited only closes that bubble. A new
     * bubble comes only from IDLE, outside drawing mode, and only when a factory is set. So the
     * first tap away deselects and the second one creates.
     */
    private void createTextAt(int x, int y) {
        if (selectedHelper != null && (state == STATE_EDITING || state == STATE_SELECTED)) {
            removeEmptySelected();
        } else if (!drawingMode && textElementFactory != null && state == STATE_IDLE) {
            DraggableAutoFitEditText editText = textElementFactory.onCreate();

            addTextElement(editText, defaultWidth, defaultHeight, x, y);
            textElementFactory.onCreatedTextElement(editText);
        }
    }


    private boolean clearFocusOf(TextBubbleEditor editor) {
        boolean cleared = false;
        if (editor != null) {
            DraggableAutoFitEditText editText = editor.editText;
            if (editText != null) {
                if (editText.isFocused()) {
                    editText.clearFocus();
                    cleared = true;
                }
            }
        }
        return cleared;
    }

    private boolean hasDelta(float dx, float dy) {
        return dx != 0 || dy != 0;
    }

    private void startStroke(float x, float y) {
        if (drawingMode) {
            brushLayer.startStroke(x, y);
            invalidate();
        }
    }

    private void continueStroke(float x, float y) {
        if (drawingMode) {
            brushLayer.addPoint(x, y);
            invalidate();
        }
    }

    /**
     * The recorder decides whether the stroke produced a state; only a non-null one enters the
     * history.
     */
    private void endStroke(float x, float y) {
        if (drawingMode) {
            DrawBehaviousState undoState = brushLayer.endStroke(x, y);
            if (undoState != null) {
                drawBehaviousManager.push(undoState);
            }
            invalidate();
        }
    }

    /**
     * Takes color and dimension resource ids. It builds a fresh Paint for later strokes and also
     * recolors the text of a selected or edited bubble.
     */
    public void setBrushStyle(int colorId, int sizeId) {
        int brushColor = getResources().getColor(colorId);
        float brushWidth = getResources().getDimension(sizeId);

        paint = new Paint();
        paint.setColor(brushColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(brushWidth);
        paint.setDither(true);
        brushLayer.setPaint(paint);
        setTextColor(brushColor);
    }

    private void setTextColor(int color) {
        if (selectedHelper != null && selectedHelper.editText != null && (state == STATE_EDITING || state == STATE_SELECTED)) {
            selectedHelper.editText.setTextColor(color);
        }
    }

    /**
     * Records the bubble's current bounds and text as a type-3 state.
     */
    public void onTextEdited(String view, DraggableAutoFitEditText draggableAutoFitEditText) {
        TextBubbleEditor helper = draggableAutoFitEditText.helper;
        if (helper != null) {
            DrawBehaviousState push = helper.createStateFromBounds(3);
            drawBehaviousManager.push(push);
        }
    }

    /**
     * Used by draw only when clipEnabled is true.
     */
    public RectF clipRect;
    private Bitmap drawBitmap;

    /**
     * Paint order: the optional clip, then strokes rendered into the off-screen bitmap and copied
     * at the origin, then each bubble's decorations, with handles only when not clipping and the
     * bubble is dirty, and finally the children through super.draw, on top.
     */
    @Override
    public void draw(Canvas canvas) {
        if (clipRect != null && clipEnabled) {
            canvas.clipRect(clipRect);
        }

        if (brushLayer != null) {
            brushLayer.draw(this.canvas);
            canvas.drawBitmap(drawBitmap, 0, 0, brushLayer.getPaint());
        }
        Set<Map.Entry<String, TextBubbleEditor>> entrySet = helpers.entrySet();
        for (Map.Entry<String, TextBubbleEditor> entry : entrySet) {
            TextBubbleEditor draggableViewHelper = entry.getValue();
            draggableViewHelper.draw(canvas, !clipEnabled && draggableViewHelper.isDirty);
        }
        super.draw(canvas);
    }

    /**
     * Returns the live map, not a copy.
     */
    public LinkedHashMap<String, TextBubbleEditor> getHelpsMap() {
        return helpers;
    }

    /**
     * Returns null for null input. Otherwise grows screenBounds to cover every map entry's bubble
     * rect, including bubbles kept only for undo, and every recorded stroke widened by half its
     * stroke width. A stroke with left -10 and width 8 makes left -14.
     */
    public RectF computeContentBounds(RectF screenBounds) {
        RectF result = null;
        if (screenBounds != null) {
            float left = screenBounds.left;
            float top = screenBounds.top;
            float right = screenBounds.right;
            float bottom = screenBounds.bottom;
            Set<Map.Entry<String, TextBubbleEditor>> entries = helpers.entrySet();
            for (Map.Entry<String, TextBubbleEditor> entry : entries) {
                TextBubbleEditor value = entry.getValue();
                if (value.bubbleRect.left < left) {
                    left = value.bubbleRect.left;
                }

                if (value.bubbleRect.top < top) {
                    top = value.bubbleRect.top;
                }

                if (value.bubbleRect.right > right) {
                    right = value.bubbleRect.right;
                }

                if (value.bubbleRect.bottom > bottom) {
                    bottom = value.bubbleRect.bottom;
                }
            }
            LinkedHashMap<String, DrawBehaviousState> strokes = brushLayer.getStrokes();
            if (strokes != null) {
                Collection<DrawBehaviousState> values = strokes.values();
                for (DrawBehaviousState drawBehaviousState : values) {
                    if (drawBehaviousState != null && drawBehaviousState.path != null && drawBehaviousState.paint != null) {
                        RectF strokeRect = new RectF();
                        drawBehaviousState.path.computeBounds(strokeRect, true);
                        if (strokeRect.left < left) {
                            left = strokeRect.left - drawBehaviousState.paint.getStrokeWidth() / 2f;
                        }

                        if (strokeRect.top < top) {
                            top = strokeRect.top - drawBehaviousState.paint.getStrokeWidth() / 2f;
                        }

                        if (strokeRect.right > right) {
                            right = strokeRect.right + drawBehaviousState.paint.getStrokeWidth() / 2f;
                        }

                        if (strokeRect.bottom > bottom) {
                            bottom = strokeRect.bottom + drawBehaviousState.paint.getStrokeWidth() / 2f;
                        }
                    }
                }
            }
            result = new RectF(left, top, right, bottom);
        }

        return result;
    }

    public void drawScaled(Canvas canvas, PointF pointF) {
        canvas.scale(pointF.x, pointF.y);
        draw(canvas);
        canvas.scale(-pointF.x, -pointF.y);
    }

    public BitmapListener bitmapListener;

    public interface BitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Public entry point for closing an empty selection from outside the touch flow.
     */
    public void discardEmptySelection() {
        removeEmptySelected();
    }

    /**
     * Clears only the bubble map; child views, strokes and the history are not touched.
     */
    public void clearAll() {
        helpers.clear();
        invalidate();
    }

}
