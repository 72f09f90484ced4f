/*
 * Hosts a bottom tab bar whose five tabs each show a fragment, and relays actions from those pages
 * to share popups, the comment screen and a storage-size label. The three parallel arrays are
 * filled in onCreate, read by initViews to build one tab per index, and read again by onTabChanged
 * to map a tab tag back to its index. Each tab's tag is its resolved title string, so the tag, the
 * title array and the tab widget's child order must stay in step. Activity results go to the share
 * agent, an optional child listener, and the praise manager when a comment was posted.
 */
package com.fenrotor.phone.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.listener.OnPositionCallback;
import com.fenrotor.phone.manager.UmengShareAgent;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.ui.fragment.BaseDownloadTaskFragment;
import com.fenrotor.phone.ui.fragment.ClassifiFragment;
import com.fenrotor.phone.ui.fragment.DailyUpdateFragment;
import com.fenrotor.phone.ui.fragment.FavoriteFragment;
import com.fenrotor.phone.ui.fragment.RecommendFragment;
import com.fenrotor.phone.ui.fragment.SettingFragment;
import com.fenrotor.phone.ui.widget.BottomButton;
import com.fenrotor.phone.ui.widget.FragmentTabHost;
import com.fenrotor.phone.ui.widget.TucaoSharePopup;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zhuge.analysis.stat.ZhugeSDK;

public class TabMainActivity extends FragmentPanelActivity implements TabHost.OnTabChangeListener,
        OnPositionCallback,
        BaseDownloadTaskFragment.TotalSizeListener {

    /**
     * Fragment class for each tab, indexed the same way as tabTitleIds and tabIconIds.
     */
    Class[] tabFragmentClasses;

    /**
     * Title string resources per tab; the resolved string also serves as the tab's tag in
     * initViews and onTabChanged.
     */
    int[] tabTitleIds;

    int[] tabIconIds;

    private FragmentTabHost tabHost;

    private static final boolean ENABLE_DEBUG = false;

    private static final String TAG = TabMainActivity.class.getSimpleName();

    /**
     * Single optional receiver for activity results; setting a new one replaces the previous one.
     */
    private OnChildResultListener resultListener;

    // 用于处理评论时实现评论数+1的功能
    private ComicListItem pendingItem = null;

    private FileCache coverCache;

    /**
     * Callback that gets each activity result after the share agent has handled it.
     */
    public interface OnChildResultListener {

        void onChildResult(int requestCode, int resultCode, Intent data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All three arrays must be filled before super.onCreate, because the tab views built from
        // them read them by index.
        tabFragmentClasses = new Class[]{
                RecommendFragment.class,
                FavoriteFragment.class,
                DailyUpdateFragment.class,
                ClassifiFragment.class,
                SettingFragment.class
        };
        tabTitleIds = new int[]{
                R.string.recommend,
                R.string.favorite,
                R.string.daily_comic,
                R.string.classification,
                R.string.mine
        };
        tabIconIds = new int[]{
                R.drawable.btn_main_tab_recommend,
                R.drawable.btn_main_tab_shelf,
                R.drawable.btn_main_tab_daily_comic,
                R.drawable.btn_main_tab_classification,
                R.drawable.btn_main_tab_mine
        };
        // setCurrentTab below uses tabHost, so the tab host must already be set up once
        // super.onCreate returns; otherwise that call fails on a null tabHost.
        super.onCreate(savedInstanceState);
        // 初始化当前显示的tab
        setCurrentTab(getResources().getString(tabTitleIds[0]));
        // Enable umeng push
        enablePush();
        // track the view
        ZhugeSDK.getInstance().onEvent(this, "首页");
        // add cover cache
        coverCache = U17Comic.getInstance().getFileCache("/dailycomic/cache/cover");
    }

    private void enablePush() {
        // Registration with the push service is started on every creation of this activity.
        PushRegisterCallback pushRegisterCallback = new PushRegisterCallback(this);
        PushAgent.getInstance(this).enable(pushRegisterCallback);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly;
        // AppUtil.closeAppRemind decides what happens.
        AppUtil.closeAppRemind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Flush the event logs ad hoc.
        ZhugeSDK.getInstance().flush(getApplicationContext());
    }


    /**
     * @Title: onWindowFocusChanged
     * @Description: 使界面沉浸在状态栏之下
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        setStatusBarTranslucent(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_main;
    }

    @Override
    protected void initViews() {
        // The tab host must use the framework id android.R.id.tabhost in the layout; fragments are
        // placed into R.id.realtabcontent through the fragmentManager from the base activity.
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        tabHost.setup(this, fragmentManager, R.id.realtabcontent);
        Resources res = getResources();
        // The loop count comes from tabFragmentClasses, so tabTitleIds and tabIconIds need at
        // least as many entries.
        for (int i = 0, length = tabFragmentClasses.length; i < length; i++) {
            // 创建tab
            BottomButton btn = createTabButton(i);
            // 指定tag
            TabHost.TabSpec spec = tabHost.newTabSpec(res.getString(tabTitleIds[i]))
                    .setIndicator(btn);
            // 指定关联的fragment
            tabHost.addTab(spec, tabFragmentClasses[i], null);
            // This runs once per tab, but setting the divider to null only needs to happen once;
            // doing it here also covers the widget before the first tab exists.
            tabHost.getTabWidget().setDividerDrawable(null);
        }

    }

    /**
     * 创建tab索引指定的tab按钮
     *
     * @param index tab按钮的位置索引
     */
    private BottomButton createTabButton(int index) {
        String label = getResources().getString(tabTitleIds[index]);
        // Each tab indicator is a BottomButton inflated from ui_bottom_bar_button;
        // updateSelectedTab later casts the tab widget children back to BottomButton.
        BottomButton button = (BottomButton) View.inflate(this,
                R.layout.ui_bottom_bar_button, null);
        button.setTitle(label);
        button.setIcon(tabIconIds[index]);
        return button;
    }

    /**
     * The tag must be a resolved tab title; an unknown tag leaves the current tab unchanged.
     */
    public void setCurrentTab(String tabTag) {
        tabHost.setCurrentTabByTag(tabTag);
    }

    @Override
    protected void initData() {
        // The listener is attached here, after the tabs are built, so adding tabs does not trigger
        // onTabChanged.
        tabHost.setOnTabChangedListener(this);
    }

    @Override
    protected FragmentSpec createFragmentSpec() {
        return null;
    }

    @Override
    protected int getMenuResId() {
        return -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handle response.
        UmengShareAgent.getInstance(this).onActivityResult(requestCode, resultCode, data);
        // deliver to its listener.
        if (resultListener != null) {
            resultListener.onChildResult(requestCode, resultCode, data);
        }
        // The comment count is raised only when the result code is 10001, whatever request
        // produced it, for the chapter of the item last opened for commenting.
        if (resultCode == 10001 && pendingItem != null) {
            U17Comic.getInstance().praiseManager.onCommentSucc(pendingItem.getCharpterId());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setResultListener(OnChildResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onTabChanged(String tabId) {
        // Finds the index whose resolved title equals tabId; e.g. if tabId is the title of
        // R.string.daily_comic, the loop leaves desiredPosition at 2 and tab 2 is marked selected.
        int desiredPosition = -1;
        for (int i = 0, length = tabTitleIds.length, current = -1; i < length; i++) {
            current = tabTitleIds[i];
            String title = getResources().getString(current);
            if (!TextUtils.isEmpty(title) && title.equals(tabId)) {
                desiredPosition = i;
            }
        }
        // A tag that matches no title leaves the highlighted button as it was.
        if (desiredPosition != -1) {
            updateSelectedTab(desiredPosition);
        }
    }

    /**
     * The button currently drawn as selected; null until the first tab change.
     */
    BottomButton currentTabButton = null;

    Handler handler = new Handler();

    /**
     * 更新被选中的tab
     */
    private void updateSelectedTab(int selectedTabIndex) {
        // Only a button that is still checked is deselected, so the old highlight is cleared
        // before the new one is set.
        if (currentTabButton != null && currentTabButton.isChecked()) {
            currentTabButton.deselect();
        }
        // Assumes the tab widget's child at the index is the button added for that tab in
        // initViews, since children are added in array order.
        BottomButton bottomButton = (BottomButton) tabHost
                .getTabWidget().getChildAt(selectedTabIndex);
        bottomButton.select();
        currentTabButton = bottomButton;
    }

    @Override
    public void handleAction(Object extra, int identifier) {
        switch (identifier) {
            // The extra must be a ComicListItem; any other type, or null, makes the action do
            // nothing.
            case R.id.id_comic_share_total: {
                ComicListItem item = asComicListItem(extra);
                if (item != null) {
                    TucaoSharePopup popup = new TucaoSharePopup(this, 0);
                    popup.setShareTitle(item.getCharpterName());
                    popup.setShareContent("骚年，我们都在看的漫画" + item.getCharpterName()
                            + "你还在等什么呢？");
                    popup.setComicInfo(item.getComicId(), item.getCharpterId());
                    // set share cover
                    if (!TextUtils.isEmpty(item.getCover())) {
                        try {
                            // The cover comes only from the local cover cache; any failure while
                            // reading or decoding is ignored and the popup is shown without a
                            // bitmap.
                            Object cache = coverCache.get(item.getCover());
                            if (cache instanceof byte[]) {
                                byte[] bytes = (byte[]) cache;
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
                                        bytes.length);
                                popup.setCropBitmap(bitmap);
                            }
                        } catch (Exception e) {

                        }
                    }
                    popup.setWeiboSuffix(String
                            .format("http://share.example/bar/images/" + item.getCharpterId()));
                    popup.showAtLocation(tabHost,
                            Gravity.CENTER, 0, 0);
                }
                break;
            }
            case R.id.id_comic_comment_total: {
                ComicListItem item = asComicListItem(extra);
                if (item != null) {
                    // Remembered so that onActivityResult can credit the comment to this chapter
                    // when the comment screen returns.
                    pendingItem = item;
                    Intent startComment = new Intent(this, CommentActivity.class);
                    startComment.putExtra("extra_comicid", item.getComicId());
                    startComment.putExtra("extra_chapterid", item.getCharpterId());
                    // Request code 10000 starts the comment screen; onActivityResult checks for
                    // result code 10001.
                    startActivityForResult(startComment, 10000);
                }
                break;
            }
            case R.id.ivShareApp: {
                TucaoSharePopup popup = new TucaoSharePopup(this, 0);
                popup.setShareTitle(getResources().getString(R.string.app_share_title));
                popup.setShareContent(getResources().getString(R.string.app_share));
                popup.setWeiboSuffix("http://a.app.qq.com/o/simple.jsp?pkgname=YOUR_APP_PACKAGE");
                popup.showAtLocation(tabHost,
                        Gravity.CENTER, 0, 0);
                MobclickAgent.onEvent(this, "main_app_share_click");
                break;
            }
        }
    }

    /**
     * Returns null for null or for any object that is not a ComicListItem, so callers only need a
     * null check.
     */
    private ComicListItem asComicListItem(Object obj) {
        return obj instanceof ComicListItem ? (ComicListItem) obj : null;
    }

    @Override
    public void onTotalSizeChanged(int size) {
        final String N = "占用空间";
        // The byte size is turned into a unit string by ContextUtil.getFigureToUnit and put after
        // the fixed prefix N.
        final String M = ContextUtil.getFigureToUnit(size);
        final String desc = String.format(N + M);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The label is updated only if a fragment with this tag exists and already has a view;
        // otherwise the new size is dropped.
        Fragment fragment = fragmentManager.findFragmentByTag("书架");
        if (fragment != null && fragment.getView() != null) {
            TextView totalText = (TextView) fragment.getView().findViewById(R.id.id_use_size_share);
            if (totalText != null) {
                totalText.setText(desc);
            }
        }
    }
}
