/*
 * Builds, entirely in code, a vertical layout that stacks a 45 dp FrameLayout header, hidden at
 * first, above a ViewPager that takes the remaining height. Fixed ids let other code find the
 * layout and both children.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fenrotor.core.util.ContextUtil;
import com.u17.dailycomic.R;

public class BasePagerLayout extends LinearLayout {

    private FrameLayout frameLayout;
    private ViewPager viewPager;
    private Context context;
    LinearLayout.LayoutParams frameParams, pagerParams;


    public BasePagerLayout(Context context) {
        super(context);
        this.context=context;
        init();
    }

    /**
     * The attributes are ignored and the call goes to the one-argument constructor, so init runs
     * once per instance whichever constructor is used.
     */
    public BasePagerLayout(Context context, AttributeSet attrs) {
        this(context);
    }



    public BasePagerLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context,attrs);
    }

    private void init(){
        // The params must exist before createViews, because createViews hands frameParams and
        // pagerParams to the two children.
        createParams();
        createViews();
        addView(frameLayout);
        addView(viewPager);
        this.setId(R.id.base_pager_ll);
        this.setOrientation(VERTICAL);
    }

    private void createParams(){
        frameParams = new LayoutParams(LayoutParams.FILL_PARENT, ContextUtil.dip2px(context,45f));
        // A zero height with weight 1 makes the pager fill the space the header leaves. While the
        // header is GONE, that is the full height.
        pagerParams = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        pagerParams.weight = 1;
    }
    private void createViews(){
        frameLayout = new FrameLayout(context);
        frameLayout.setId(R.id.base_pager_fl);
        frameLayout.setVisibility(GONE);
        frameLayout.setLayoutParams(frameParams);

        viewPager = new ViewPager(context);
        viewPager.setId(R.id.base_pager_fragment_vp);
        viewPager.setVisibility(VISIBLE);
        viewPager.setLayoutParams(pagerParams);

    }
}
