/*
 * Builds a screen of swipeable child fragments with a row of tab buttons above them. A subclass
 * returns its pages from createPageItems. onCreate turns them into the pageInfos list, which the
 * adapter reads for page count and titles. createView builds the pager, tabs and underline
 * indicator, so onCreate must run first. Each onResume puts the tab bar into the subclass's
 * Toolbar or into this fragment's own container, and the listeners keep the checked tab, the
 * current page and onChildPageSelected in step.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.ui.widget.BasePagerLayout;
import com.fenrotor.phone.ui.widget.CenterAlignRadioButton;
import com.fenrotor.phone.ui.widget.IcsLinearLayout;
import com.fenrotor.phone.ui.widget.UnderlinePageIndicator;
import com.u17.dailycomic.R;

import java.util.ArrayList;

/**
 * 包含多个Fragment的ViewPager功能Fragment
 *
 */
public abstract class BasePagerFragment extends BaseFragment {

    /**
     * generateFragment puts the page title under this key in each child's arguments.
     */
    public static String BUNDLE_EXTRA_FRAGMENT_TAG = "fragment_tag";
    /**
     * generateFragment puts the page's index in pageInfos under this key in each child's
     * arguments.
     */
    public static String BUNDLE_EXTRA_FRAGMENT_INDEX = "fragment_index";

    private static String TAG = BasePagerFragment.class.getSimpleName();

    protected RelativeLayout topLayout;
    protected ViewPager viewPager;
    protected FrameLayout rgContainer;
    protected UnderlinePageIndicator indicator;
    protected IcsLinearLayout tabsContainer;
    protected RadioButton[] mTopRadioButtons;
    public PagerAdapter2 mFragmentPagerAdapter;
    /**
     * The last tab chosen by a click or by setSelectFragment; createView checks the tab at this
     * index and treats -1 as 0.
     */
    protected int selectedPositon = 0;
    /**
     * The index of the tab that changeRbTextSize last colored; -1 means none has been colored yet.
     */
    private int radioBtnTag = -1;
    /**
     * Set in onAttach to the theme's action bar height in pixels minus 2, or to 50dp when the
     * theme has no actionBarSize.
     */
    public int paddingTop =  0;
    private int tabItemPadding = 0;
    /**
     * Cache filled by getPageItems, so createPageItems runs only once per fragment instance.
     */
    private PageItem[] mPageItems;
    private LinearLayout mainView;

    /**
     * FragmentPagerAdapter calls getItem only when the child fragment manager holds no fragment
     * for that position, so generateFragment runs once for each page that is not yet live.
     */
    public class PagerAdapter2 extends FragmentPagerAdapter
    {

        public PagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return generateFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position outside 0 to size-1 throws, because pageInfos is indexed directly.
            return pageInfos.get(position).getTitle();
        }

        @Override
        public int getCount() {
            return pageInfos.size();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The page description a subclass returns from createPageItems. The setters return this so
     * calls can be chained, but onCreate copies only the title, class and extras, so the page
     * index comes from the item's place in the array.
     */
    public class PageItem {
        private String title;
        private Class fragmentClass;
        private int tag;
        private int position;
        private Bundle extras;

        PageItem( String title, Class fargmentClass){
            this.title = title;
            this.fragmentClass = fargmentClass;
            tag = 0;
            position = 0;
            extras = null;
        }

        PageItem( int titleResourceId, Class fragmentClass) {
            // The title is resolved here through getActivity(), so this constructor only works
            // while the fragment is attached.
            this.title = getActivity().getString(titleResourceId);
            this.fragmentClass = fragmentClass;
            tag = 0;
            position = 0;
            extras = null;
        }

        public PageItem setPosition(int position) {
            this.position = position;
            return this;
        }

        public PageItem setTag(int tag) {
            this.tag = tag;
            return this;
        }

        public PageItem setExtras(Bundle bundle){
            this.extras = bundle;
            return this;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        public String getTitle() {
            return title;
        }

        public int getPosition() {
            return position;
        }

        public Bundle getExtras() {
            return extras;
        }
    }

    /**
     * One page as the adapter sees it; generateFragment reads index and extras directly from these
     * private fields.
     */
    public class PageInfo {

        private String title;
        private int index;
        private Class fragmentClass;
        private Bundle extras;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Class getFragmentClass() {
            return fragmentClass;
        }

        public void setFragmentClass(Class fragmentClass) {
            this.fragmentClass = fragmentClass;
        }

        public PageInfo(String title, int index, Class fragmentClass, Bundle extras) {
            this.title = title;
            this.index = index;
            this.fragmentClass = fragmentClass;
            this.extras = extras;
        }
    }


    private ArrayList<PageInfo> pageInfos;
    /**
     * Lazily calls createPageItems and caches the result, so onCreate and fillRadioGroup see the
     * same array; a null return would throw at items.length.
     */
    private PageItem[] getPageItems() {
        if (mPageItems == null) {
            mPageItems = createPageItems();
        }
        return mPageItems;
    }

    private void addPageInfo(String title, int index, Class fragmentClass, Bundle extras) {
        PageInfo pageInfo = new PageInfo(title, index, fragmentClass, extras);
        pageInfos.add(pageInfo);
    }

    /**
     * Reads pageInfos, which is null until onCreate has run.
     */
    public int getPageCount() {
        return pageInfos.size();
    }


    /**
     * 创建多个fragments所对应的PageItem对象
     *
     * @return 创建好的PageItem数组
     */
    protected abstract PageItem[] createPageItems();
    /**
     * 获取Toolbar
     */
    protected abstract Toolbar getToolBar();

    /**
     * Returns false, together with getLayoutId returning 0, because createView builds the
     * hierarchy in code.
     */
    @Override
    public boolean isInflateFromXml() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is rebuilt on every onCreate, so a recreated fragment gets fresh page records
        // and not stale ones.
        pageInfos = new ArrayList<PageInfo>();
        PageItem[] items = getPageItems();

        int len = items.length;
        for (int i = 0; i < len; i++) {
            // The loop index becomes the page index; for example, three items give pages 0, 1 and
            // 2 in array order.
            addPageInfo(items[i].getTitle(), i, items[i].getFragmentClass(), items[i].getExtras());
        }
        setHasOptionsMenu(true);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        TypedValue tv = new TypedValue();
        // Uses mActivity, which must already be set when super.onAttach returns. For example, an
        // action bar of 56dp at density 3 resolves to 168px, which leaves 166.
        if (mActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            paddingTop = TypedValue.complexToDimensionPixelSize(tv.data, mActivity.getResources().getDisplayMetrics());
            paddingTop -= 2;
        } else {
            paddingTop = ContextUtil.dip2px(mActivity, 50F);
        }

    }


    @Override
    protected ViewGroup createView() {
        BasePagerLayout parentView = new BasePagerLayout(mActivity);
        // These three ids must exist inside BasePagerLayout, or later calls on the returned views
        // fail.
        rgContainer = (FrameLayout) parentView.findViewById(R.id.base_pager_fl);
        viewPager = (ViewPager) parentView.findViewById(R.id.base_pager_fragment_vp);
        mainView = (LinearLayout) parentView.findViewById(R.id.base_pager_ll);
        // initTopBar has to run before fillRadioGroup, because the tab buttons are added to the
        // tabsContainer it looks up.
        initTopBar();
        fillRadioGroup();
        LogUtil.writeLogToFile(TAG + " createView()", "activity fragmentManager:" + getFragmentManager().toString());

        // Uses the child fragment manager, so the page fragments are owned by this fragment and
        // not by the activity.
        mFragmentPagerAdapter = new PagerAdapter2(getChildFragmentManager());
        // 设置adapter先添加到fragment manager 新建当前第一页
        LogUtil.writeLogToFile(TAG + " createView()", "now createview and setAdapter");
        viewPager.setAdapter(mFragmentPagerAdapter);

        viewPager.setCurrentItem(0);
        // On first creation selectedPositon is 0, so the checked tab matches the page set on the
        // line above.
        tabsContainer.setChildChecked(selectedPositon == -1 ? 0 : selectedPositon);
        // Keeps up to five pages on each side of the current one alive; with six pages, none are
        // destroyed while swiping between them.
        viewPager.setOffscreenPageLimit(5);
        indicator.setFades(false);
        indicator.setViewPager(viewPager);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void findViewById() {

    }

    /**
     * Returns null when there is no activity, when the fragment is detached or when there is no
     * action bar; otherwise it expects the action bar to have a custom view set.
     */
    protected View getChildViewFromActionBar(int rsId) {
        if (mActivity == null || isDetached()) {
            return null;
        }
        ActionBar ab = mActivity.getSupportActionBar();
        View childView = null;
        if (ab != null) {
            childView = ab.getCustomView().findViewById(rsId);
        }
        return childView;
    }


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs on every resume, and both placement methods clear their target first, so topLayout is
     * placed again each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isTabsInActionBar()) {
            placeTabsToActionBar();
        } else {
            placeTabsToSelf();
        }
    }

    protected abstract boolean isTabsInActionBar();

    protected abstract boolean isTabFillParent();

    protected void initTopBar() {
        initTopLayout();
        indicator = (UnderlinePageIndicator) topLayout.findViewById(R.id.base_pager_fragment_indicator);

        tabsContainer = (IcsLinearLayout) topLayout.findViewById(R.id.base_pager_fragment_rg);
        tabsContainer.setBackgroundResource(getRadioGroupBg());
        tabsContainer.setVerticalGravity(Gravity.CENTER_VERTICAL);
    }

    private void initTopLayout(){
        // The no-fill layout is used only when the tabs go in the action bar and must not fill it;
        // every other case uses the full-width layout.
        if (!isTabFillParent() && isTabsInActionBar()) {
            topLayout = (RelativeLayout) View.inflate(mActivity, R.layout.ui_top_tabgroup_nofill, null);
        } else {
            topLayout = (RelativeLayout) View.inflate(mActivity, R.layout.ui_top_tabgroup, null);
        }
    }

    /**
     * Subclasses can override this to give the tab row a background; the default is transparent.
     */
    protected int getRadioGroupBg() {
        return android.R.color.transparent;
    }

    private void placeTabsToActionBar() {
        Toolbar toolbar = getToolBar();
        if (toolbar != null) {
            // Clears every existing child of the toolbar so that topLayout becomes its only
            // content; if there is no toolbar, topLayout still gets its layout params below.
            toolbar.removeAllViews();
            toolbar.addView(topLayout);
        }

        Toolbar.LayoutParams layoutParams = null;

        if (isTabFillParent()) {
            layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.MATCH_PARENT);
        } else {
            Resources resources = getResources();
            // In the non-filling case the underline is a fixed 200dp wide, as tall as the
            // action_bar_bottom_selected_bg dimension, and pinned to the bottom, where -1 is
            // RelativeLayout.TRUE.
            RelativeLayout.LayoutParams indicatorLp = new RelativeLayout.LayoutParams(ContextUtil.dip2px(mActivity, 200), (int) resources.getDimension(R.dimen.action_bar_bottom_selected_bg));
            indicatorLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            indicator.setLayoutParams(indicatorLp);

            tabsContainer.setGravity(Gravity.LEFT);

            layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.LEFT;
        }
        topLayout.setLayoutParams(layoutParams);
    }

    /**
     * Clears rgContainer, makes it visible and adds topLayout at full width and wrapped height.
     */
    protected void placeTabsToSelf() {
        rgContainer.removeAllViews();
        FrameLayout.LayoutParams rpl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        rgContainer.setVisibility(View.VISIBLE);
        rgContainer.addView(topLayout, rpl);
    }


    @Override
    protected void setUpListener() {

        // Each listener is set only when its view was found, so a missing view skips its listener
        // and doesn't throw.
        if (indicator != null)
            indicator.setOnPageChangeListener(new TabPageListener(this));

        if (tabsContainer != null)
            tabsContainer.setOnCheckedChangeListener(new TabCheckedListener(this));

    }


    private void changeRbTextSize(int positon) {
        if (positon != radioBtnTag) {
            View check = tabsContainer.getChildAt(positon);
            if (radioBtnTag != -1)
                ((RadioButton) tabsContainer.getChildAt(radioBtnTag)).setTextColor(R.color.dark_gray);
            if (check != null) {
                ((RadioButton) check).setTextColor((Color.RED));
                radioBtnTag = positon;
            }

        }

    }

    /**
     * Called from setSelectFragment and from TabPageListener whenever a page becomes current.
     */
    protected abstract void onChildPageSelected(int position);

    /**
     * 根据不同的fragment tag生成对应的Fragment
     *
     * @param tag 每个TAB的唯一参数
     * @return 根据不同的fragment tag生成对应的Fragment
     */
    protected Fragment generateFragment(int tag) {
        PageInfo info  = pageInfos.get(tag);
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_FRAGMENT_TAG, info.title);
        bundle.putInt(BUNDLE_EXTRA_FRAGMENT_INDEX, info.index);
        if (info.extras != null) {
            bundle.putAll(info.extras);
        }
        return Fragment.instantiate(mActivity, info.fragmentClass.getName(), bundle);
    }

    public void setSelectFragment(int fragmentIndex) {
        // false switches pages without the scroll animation.
        viewPager.setCurrentItem(fragmentIndex, false);
        selectedPositon = fragmentIndex;
        tabsContainer.setChildChecked(fragmentIndex);
        // 通知子类当前选中的页面
        onChildPageSelected(fragmentIndex);
    }

    /**
     * 根据fragment的位置 获取fragment对象
     */
    public Fragment getChildFragmentAt(int childIndex) {
        if (mFragmentPagerAdapter != null) {
            return (Fragment) mFragmentPagerAdapter.instantiateItem(viewPager, childIndex);
        }
        return null;
    }

    /**
     * Adds count buttons of equal width (width 0, weight 1); strings must hold at least count
     * titles.
     */
    private void fillRadioGroupNotFill(int count, String[] strings) {

        for (int i = 0; i < count; i++) {
            CenterAlignRadioButton tab = new CenterAlignRadioButton(mActivity, null, R.style.action_bar_tab_text);
            tab.setChecked(false);
            // The view id is the tab's position, which lines up with the page positions in the
            // pager.
            tab.setId(i);
            tab.getPaint().setFakeBoldText(false);
            tab.setText(strings[i]);
            tab.setFocusable(true);
            tab.setTextSize(16);
            // Tabs in the action bar get the action-bar color state list, a background and
            // 14dp/5dp margins; tabs shown in this fragment's own container get only the tab-bar
            // colors.
            if (isTabsInActionBar()) {
                tab.setTextColor(getResources().getColorStateList(R.color.color_action_bar_text));
                tab.setBackgroundResource(R.drawable.bg_action_bar_text);
            } else {
                tab.setTextColor(getResources().getColorStateList(R.color.color_tab_bar_text));
            }

            tab.setClickable(true);
            tab.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            if (isTabsInActionBar()) {
                lp.setMargins(ContextUtil.dip2px(mActivity, 14), ContextUtil.dip2px(mActivity, 5), ContextUtil.dip2px(mActivity, 14), ContextUtil.dip2px(mActivity, 5));
            }

            lp.weight = 1;
            tabsContainer.addView(tab, lp);

        }
    }


    /**
     * 根据标签个数和标签资源生成对应顶部RadioButton的菜单栏
     *
     */
    protected void fillRadioGroup() {
        RelativeLayout.LayoutParams LPRigh = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        LPRigh.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        tabItemPadding = ContextUtil.dip2px(mActivity, 5F);

        ArrayList<String> strings = new ArrayList<>();
        int length = getPageItems().length;
        for (int i = 0; i < length; i++) {
            strings.add(getPageItems()[i].getTitle());
        }
        fillRadioGroupNotFill(length, (String[]) strings.toArray(new String[0]));

    }
}
