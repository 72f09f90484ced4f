/*
 * Lays out its children left to right in rows, wrapping to a new row when the next child would not
 * fit in the width. onMeasure and onLayout run the same wrapping rule, one to count rows for the
 * height and one to place each child, so both must change together. itemClickListener reports a
 * clicked child's index to onItemClickListener. setAdapter subscribes to the adapter so data
 * changes call rebuildViews.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.LinkedList;
import java.util.Queue;

public class SearchRelateGrid extends ViewGroup {

    /**
     * 水平间距
     */
    private int horizontalSpacing;
    /**
     * 垂直空间
     */
    private int verticalSpacing;
    /**
     * 总高度
     */
    private int totalHeight = 0;
    private Queue<View> recycledViews = new LinkedList<>();//回收利用的view池
    /**
     * item选中监听
     */
    public GridItemClickListener onItemClickListener;
    protected ListAdapter adapter;

    /**
     * Finds the clicked view's index by scanning the children, so the position follows current
     * child order; a view that is not a child reports nothing.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @SuppressWarnings("deprecation")
		@Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                int i;
                int childCount = SearchRelateGrid.this.getChildCount();
                View child;
                for (i = 0; i < childCount; i++) {
                    child = SearchRelateGrid.this.getChildAt(i);
                    if (child == v) {
                        onItemClickListener.onItemClick(i);
                        return;
                    }
                }
            }
        }
    };


    public SearchRelateGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unsubscribed first so its changes stop triggering rebuilds here. The
        // new adapter must be non-null, since the observer is registered on it straight away.
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataObserver);

        this.adapter = adapter;
        this.adapter.registerDataSetObserver(dataObserver);
        rebuildViews();
    }

    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildViews();
        }

        @Override
        public void onInvalidated() {
            rebuildViews();
        }
    };

    final void rebuildViews() {
    }

    @Override
    public void removeAllViews() {
    }

    @Override
    protected void onLayout(boolean changed, int arg1, int arg2, int arg3, int arg4) {
        int childCount;
        int parentWidth;
        int rows;
        int i, currentX, currentY;
        int gap;

        childCount = getChildCount();
        parentWidth = getWidth();
        currentX = horizontalSpacing;
        currentY = verticalSpacing;
        rows = 1;

        View child;
        for (i = 0; i < childCount; i++) {
            child = getChildAt(i);
            child.layout(currentX, currentY, currentX + child.getMeasuredWidth(), currentY + child.getMeasuredHeight());
            currentX += child.getMeasuredWidth() + horizontalSpacing;
            if (i + 1 < childCount) {
                // Room left in the row if the next child were placed here; when negative, the next
                // child starts a new row.
                gap = parentWidth - currentX - getChildAt(i + 1).getMeasuredWidth();
                if (gap < 0) {
                    ++rows;
                    currentX = horizontalSpacing;
                    // Row tops use the current child's height, so rows line up only when all
                    // children are equally tall; with spacing 10 and height 40, row 2 starts at y
                    // 60.
                    currentY = verticalSpacing * rows + (rows - 1) * child.getMeasuredHeight();
                }
            }

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth;
        int childCount;
        int i;
        int rowCount;
        int childWidth;
        int width;
        int height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        childCount = getChildCount();
        for (i = 0; i < childCount; i++) {
            // Measuring with spec 0, which is UNSPECIFIED with size 0, lets each child take the
            // size it wants.
            getChildAt(i).measure(0, 0);
        }

        parentWidth = getMeasuredWidth();
        rowCount = 1;
        childWidth = horizontalSpacing;

        View child = null;

        for (i = 0; i < childCount; i++) {
            child = getChildAt(i);
            childWidth += child.getMeasuredWidth() + horizontalSpacing;

            if (i + 1 < childCount) {
                // Example with width 300, spacing 10 and three 100-wide children: after two, the
                // used width is 230 and 300 - 230 - 100 = -30, so the third goes on row 2.
                width = parentWidth - childWidth - getChildAt(i + 1).getMeasuredWidth();
                if (width < 0){
                    ++rowCount;
                    childWidth = horizontalSpacing;
                }
            }
        }

        // Height is the last child's height times the rows, plus spacing above, between and below
        // the rows. Two rows of 40 with spacing 10 give 80 + 30 = 110; with no children the height
        // is two spacings.
        height = child != null ? child.getMeasuredHeight() * rowCount : 0;
        totalHeight = height + verticalSpacing * (rowCount + 1);
        width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, totalHeight);
    }

    private Context context;

    public void setOnItemClickListener(GridItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (recycledViews != null)
            recycledViews.clear();
        super.onDetachedFromWindow();
    }

    public interface GridItemClickListener {
        public void onItemClick(int position);
    }
}
