/*
 * Horizontally scrolling tab row bound to a ViewPager. setViewPager fills the SlidingTabStrip
 * child with one centred TextView per adapter page and registers a page listener on the pager.
 * While the pager moves, that listener passes the position and fraction to the strip and scrolls
 * this view so the current tab sits near the left edge, and clicking a tab selects its page. The
 * last pager scroll state is kept so that onPageSelected snaps only when the pager is idle.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * 顶部可滑动标签栏，标签取自 ViewPager 适配器的页标题，下方由 SlidingTabStrip 画指示器
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final SlidingTabStrip tabStrip;
    private final int titleOffset;
    private ViewPager viewPager;
    private int scrollState;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // Room left of the target tab in scrollToTab, fixed at 24dp; on a screen with density 2.0
        // this is 48px.
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setViewPager(ViewPager pager) {
        // Old tabs are removed before the null check, so passing null leaves an empty strip.
        tabStrip.removeAllViews();
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Skips positions that have no tab view, because getChildAt would return null for
                // them.
                if (position < tabStrip.getChildCount()) {
                    tabStrip.onPageScrolledOffset(position, positionOffset);
                    // Scrolls by the same fraction of the current tab's width: at position 2 with
                    // offset 0.5 and a 100px tab, the target is tab 2's left edge plus 50px.
                    scrollToTab(position, (int) (positionOffset * tabStrip.getChildAt(position).getWidth()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps only when the pager is idle; while it is dragging or settling,
                // onPageScrolled already moves the indicator and the scroll position.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    tabStrip.onPageScrolledOffset(position, 0f);
                    scrollToTab(position, 0);
                }
            }
        });
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // A null adapter gives no tabs.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Final copy, so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Once attached, scrolls to the tab of the pager's current page with no offset.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Only the first tab at zero offset stays flush with the left edge; every other target
            // keeps titleOffset of room. Example: tab left 300, offset 0 and density 2 give
            // scrollTo(252).
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }
}
