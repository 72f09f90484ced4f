/*
 * Sets up an activity's toolbar from a ToolbarConfig. The constructor finds the toolbar by the
 * configured id and installs it as the support action bar. setupActionBar should follow, applying
 * home-as-up, the title, background, elevation, white text, the navigation icon and status-bar
 * padding. The activity is held only weakly, so setupActionBar does nothing once the activity has
 * been collected.
 */
package com.fenrotor.phone.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.u17.dailycomic.R;

import java.lang.ref.WeakReference;

public class ToolbarHelper {
    /**
     * Held weakly so the helper does not keep a finished activity in memory.
     */
    WeakReference<AppCompatActivity> activityRef;
    ToolbarConfig config;
    protected Toolbar toolbar;

    /**
     * 需要在当前activity中手动更新title时调用
     */
    public void updateTitle() {
        // Reapplies the config's current title; it does nothing without a toolbar or config.
        if (toolbar != null && config != null) {
            toolbar.setTitle(config.getToolbarTitle());
        }
    }


    public Toolbar getToolbar() {
        return toolbar;
    }

    public interface ToolbarConfig {
        int getToolbarId();

        String getToolbarTitle();

        Drawable getBackgroundDrawable();

        int getNavigationIconRes();

        int getTitleResId();
    }

    public ToolbarHelper(BaseActivity activity, ToolbarConfig config) {
        this.activityRef = new WeakReference<AppCompatActivity>(activity);
        this.config = config;
        // A null config or activity, or a missing toolbar view, leaves toolbar null, and later
        // calls check for that.
        if (config != null && activity != null) {
            toolbar = (Toolbar) activity.findViewById(config.getToolbarId());
            if (toolbar != null) {
                activity.setSupportActionBar(toolbar);
            }
        }
    }

    AppCompatActivity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public void setupActionBar() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {

            ActionBar actionBar = activity.getSupportActionBar();
            if (null != actionBar) {
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                // config is used here without a null check, so setupActionBar needs a non-null
                // config whenever an action bar exists.
                actionBar.setTitle(config.getToolbarTitle());
                actionBar.setBackgroundDrawable(config.getBackgroundDrawable());

            }


            /**
             * 添加阴影
             */
            if (Build.VERSION.SDK_INT >= 21 && null != toolbar)
                toolbar.setElevation(15);

            /**
             * 设置顶至标题/副标题/图标颜色/内边距
             */
            int colorWhite = activity.getResources().getColor(R.color.nliveo_white);
            // Padding, text colors and the navigation icon are applied only when the toolbar was
            // found.
            if (null != toolbar) {
                applyStatusBarPadding(activity);
                toolbar.setTitleTextColor(colorWhite);
                toolbar.setSubtitleTextColor(colorWhite);
                toolbar.setNavigationIcon(config.getNavigationIconRes());
            }
        }
    }

    /**
     * API 19及以上时给顶栏加上状态栏高度的内边距
     */
    private void applyStatusBarPadding(AppCompatActivity activity) {
        if (activity == null) {
            return;
        }

        // On API 19 and up, the toolbar gets top padding equal to the status bar height, and its
        // height is set from AppUtil.getToolBarHeight.
        if (Build.VERSION.SDK_INT >= 19) {
            toolbar.setPadding(0, AppUtil.getStatusBarHeight(activity), 0, 0);
            toolbar.getLayoutParams().height = AppUtil.getToolBarHeight(activity);

        }
    }

    public void setStatusBarVisible(Activity activity, boolean visible) {
        // Below API 19 the call has no effect.
        if (Build.VERSION.SDK_INT >= 19) {
            ContextUtil.statusBarShow(activity, visible);
        }
    }
}
