/*
 * Lays out CenterAlignRadioButton children in a row or column, checks one at a time through
 * setChildChecked, and paints a divider drawable between visible children. The constructor reads
 * the divider from attributes and builds the check listener that addView attaches to each accepted
 * child. Measuring turns each divider into a margin on the child after it, and onDraw paints the
 * drawable into that gap. Both passes ask hasDividerBeforeChild, so they agree on where dividers
 * go.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.u17.dailycomic.R;

public class IcsLinearLayout extends LinearLayout{

    private static final int[] ATTRS = new int[]{
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };

    OnChildCheckedListener onCheckedChangeListener;

    // 没有分隔符,在子View的矩形周围,周围环绕着分隔符,只在子View之间显示分隔

    private static final int SHOW_DIVIDER_NONE = 0;
    private static final int SHOW_DIVIDER_BEGINNING = 1;
    private static final int SHOW_DIVIDER_MIDDLE = 2;
    // sidenote:which CompoundButton is checked now?
    private int selectedIndex = -1;
    // 分隔符的Drawable
    private Drawable divider;
    // 分隔符的宽和高
    private int dividerWidth, dividerHeight;
    // showDividers控制哪些地方应该有分隔符，该模式与Drawable divider有着联系。
    private int showDividers;
    // 分隔符两边的Padding
    private int dividerPadding;
    /**
     * Returns the last child index holding this exact object, or -1 if none does; the cast assumes
     * every child is a CenterAlignRadioButton, as addView enforces.
     */
    private int indexOfChildView(View child) {
        int count = getChildCount();
        int index = -1;
        for (int i = 0; i < count; i++) {
            index = child == (CenterAlignRadioButton)getChildAt(i) ? i : index;
        }
        return index;
    }
    /**
     * Ignores the current index and anything outside 0..childCount-1. It unchecks the old child
     * before checking the new one and records i last, so reactions to those check changes still
     * see the old index. Example: with 3 children and selectedIndex 0, setChildChecked(2) unchecks
     * 0, checks 2 and stores 2, while setChildChecked(3) does nothing.
     */
    public void setChildChecked(int i) {
        //sidenote:already checked or out of range
        if (i == selectedIndex || i >= getChildCount() || i < 0) {
            return;
        }
        //sidenote:当前存在被选中项时，先将其取消选中
        if (selectedIndex >= 0) {
            ((CenterAlignRadioButton)getChildAt(selectedIndex)).setChecked(false);
        }
        ((CenterAlignRadioButton) getChildAt(i)).setChecked(true);
        selectedIndex = i;
    }

    public void setOnCheckedChangeListener(OnChildCheckedListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    private CompoundButton.OnCheckedChangeListener checkChangeListener;


    public IcsLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Divider attributes are read only when attrs is given; the one-argument constructor passes
     * null and ends up without a divider.
     */
    public IcsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray temp = context.obtainStyledAttributes(attrs, R.styleable.tabindicator,0,0);
            divider = temp.getDrawable(0);
            if (divider != null) {
                // Width comes from the dimin_1 resource rather than the drawable, and height from
                // the drawable; showDividers is then fixed to SHOW_DIVIDER_MIDDLE.
                dividerWidth = context.getResources().getDimensionPixelOffset(R.dimen.dimin_1);
                dividerHeight = divider.getIntrinsicHeight();
                // 注意，是2
                showDividers = 2;
                dividerPadding = temp.getInt(2, 0);
                temp.recycle();
            }
        }
        checkChangeListener = new IcsLinearLayoutCheckListener(IcsLinearLayout.this);
    }

    /**
     * Through this overload a child that is not a CenterAlignRadioButton is dropped silently; each
     * kept child gets the shared checkChangeListener after being added.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child instanceof CenterAlignRadioButton) {
            super.addView(child, params);
            ((CenterAlignRadioButton)child).setOnCheckedChangeListener(checkChangeListener);
        }
    }

    /**
     * Passing the same drawable does nothing; otherwise the size comes from its intrinsic
     * dimensions, or 0 when cleared. A ViewGroup skips onDraw while willNotDraw is set, so drawing
     * is on only while a divider exists. requestLayout re-runs measuring because the margins
     * depend on the divider size.
     */
    @Override
    public void setDividerDrawable(Drawable divider) {
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        setWillNotDraw(divider == null);
        requestLayout();
    }

    /**
     * Writes the divider size into the child's LayoutParams before the superclass measures it, so
     * the gap is reserved in layout. This replaces any top (vertical) or left (horizontal) margin
     * the child declared. Example: horizontal, dividerWidth 2, children A, B and C visible: B and
     * C get leftMargin 2.
     */
    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec,
                                           int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        final int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        // 子View前是否有分隔符
        if (hasDividerBeforeChild(index)) {
            if (orientation == VERTICAL) {
                // 对于分隔线，即创造Margin使分隔不重叠
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        // 最后一个子View判断
        final int count = getChildCount();
        if (index == count - 1 && hasDividerBeforeChild(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
    }

    /**
     * Dividers are painted before super.onDraw, and children are drawn after onDraw, so a divider
     * never covers a child; GONE children get no divider.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (divider != null) {
            if (getOrientation() == VERTICAL) {
                drawVerticalDividers(canvas);
            } else {
                drawHorizontalDividers(canvas);
            }
        }
        super.onDraw(canvas);
    }

    private void drawVerticalDividers(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerBeforeChild(i)) {
                    final LayoutParams params = (LayoutParams) child.getLayoutParams();
                    drawHorizontalDivider(canvas, child.getTop() - params.topMargin);
                }
            }
        }

        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            final int bottom;
            if (child == null) {
                bottom = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                bottom = child.getBottom();
            }
            drawHorizontalDivider(canvas, bottom);
        }
    }

    private void drawHorizontalDividers(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null && child.getVisibility() != GONE) {
                if (hasDividerBeforeChild(i)) {
                    final LayoutParams lp =
                            (LayoutParams) child.getLayoutParams();
                    final int position = child.getLeft() - lp.leftMargin;
                    drawVerticalDivider(canvas, position);
                }
            }
        }

        if (hasDividerBeforeChild(count)) {
            final View child = getChildAt(count - 1);
            final int position;
            if (child == null) {
                position = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                position = child.getRight();
            }
            drawVerticalDivider(canvas, position);
        }
    }

    private void drawHorizontalDivider(Canvas canvas, int top) {
        divider.setBounds(getPaddingLeft() + dividerPadding, top,
                getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
        divider.draw(canvas);
    }

    /**
     * Spans only the middle three fifths of the height and ignores padding: a 100 px tall layout
     * gets a divider from y 20 to y 80.
     */
    private void drawVerticalDivider(Canvas canvas, int left) {
        divider.setBounds(left, getHeight() / 5, left + dividerWidth, getHeight() * 4 / 5);
        divider.draw(canvas);
    }

    /**
     * Returns false for index 0, for an index equal to the child count, and when the MIDDLE bit is
     * clear; otherwise it returns true if any earlier child is not GONE. Example: with A (GONE), B
     * and C, index 1 sees only A and returns false, while index 2 finds B and returns true.
     */
    private boolean hasDividerBeforeChild(int childIndex) {
        if (childIndex == 0 || childIndex == getChildCount() || (showDividers & SHOW_DIVIDER_MIDDLE) == 0) {
            return false;
        }

        for (int i = childIndex - 1; i >= 0; i--) {
            if (getChildAt(i).getVisibility() != GONE) {
                return true;
            }
        }

        return false;
    }


    public interface OnChildCheckedListener {
        void onChildChecked(View child, int pos);
    }
}
