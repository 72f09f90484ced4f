/*
 * Tints the system status and navigation bars on API 19+ by adding plain views at the bars'
 * positions inside the activity's decor view. The constructor works out from theme attributes and
 * window flags which bars are translucent, and measures them through SystemBarConfig. It creates a
 * view only for each translucent bar. Each view starts hidden and shadow-coloured until
 * setStatusBarTintEnabled or setNavBarTintEnabled shows it. The colour, resource, drawable and
 * alpha setters change only views that exist and do nothing otherwise. A static block reads the
 * qemu.hw.mainkeys property once, and SystemBarConfig uses it to override the nav-bar check.
 */
package com.fenrotor.phone.ui.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * 系统状态栏着色器
 */
public class SystemBarTintHelper {

    //默认的阴影透明色彩
    public static final int SHADOW_COLOR = 0x99000000;

    private final SystemBarConfig config;
    /**
     * Recorded on every call to the enable setters even when no tint view exists, so the getters
     * report the request, not what is shown.
     */
    private boolean statusBarTintEnabled;
    private boolean navBarTintEnabled;
    private View statusBarView;
    private View navBarView;
    /**
     * Fixed once the constructor ends; statusBarView and navBarView exist exactly when the
     * matching flag is true, and every setter checks that flag.
     */
    private boolean statusTranslucent;
    private boolean navTranslucent;

    /**
     * Value of qemu.hw.mainkeys, or null below API 19 or when the reflective read fails.
     */
    private static String mainKeysProperty;

    static {
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // android.os.SystemProperties is not public API, so it is reached by reflection;
                // any Throwable, such as a missing class or method, leaves the property null.
                Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
                get.setAccessible(true);
                mainKeysProperty = (String) get.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable throwable) {
                mainKeysProperty = null;
            }
        }
    }

    @TargetApi(19)
    public SystemBarTintHelper(Activity activity) {
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        // Below API 19 both flags stay false, so no views are added and every setter is a no-op.
        if (Build.VERSION.SDK_INT >= 19) {
            TypedArray a = activity.obtainStyledAttributes(new int[]{
                    android.R.attr.windowTranslucentStatus,
                    android.R.attr.windowTranslucentNavigation
            });
            try {
                // Indexes 0 and 1 follow the order of the attribute array above; both default to
                // false when the theme omits them.
                statusTranslucent = a.getBoolean(0, false);
                navTranslucent = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }

            WindowManager.LayoutParams winParams = win.getAttributes();
            final int statusBitFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // A flag set directly on the window also counts, even when the theme declares no
            // translucency.
            if ((winParams.flags & statusBitFlag) != 0) {
                statusTranslucent = true;
            }

            final int navBitFlag = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            if ((winParams.flags & navBitFlag) != 0) {
                navTranslucent = true;
            }
        }

        // The config receives the flags before the nav-bar check below, so its translucentNav can
        // stay true on a device without a navigation bar.
        config = new SystemBarConfig(activity, statusTranslucent, navTranslucent);
        // Without a navigation bar, no nav tint view is created and the status tint gets no right
        // margin.
        if (!config.hasNavBar()) {
            navTranslucent = false;
        }

        if (statusTranslucent) {
            initStatusBarView(activity, decorViewGroup);
        }

        if (navTranslucent) {
            initNavBarView(activity, decorViewGroup);
        }
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        if (statusTranslucent) {
            statusBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setNavBarTintEnabled(boolean enabled) {
        navBarTintEnabled = enabled;
        if (navTranslucent) {
            navBarView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Applies to both bars; a bar without a tint view ignores it.
     */
    public void setTintColor(int color) {
        setStatusBarColor(color);
        setNavBarColor(color);
    }

    public void setTintResource(int res) {
        setStatusBarResource(res);
        setNavBarResource(res);
    }

    public void setTintDrawable(Drawable drawable) {
        setStatusBarDrawable(drawable);
        setNavBarDrawable(drawable);
    }

    public void setTintAlpha(float alpha) {
        setStatusBarAlpha(alpha);
        setNavBarAlpha(alpha);
    }

    public void setStatusBarColor(int color) {
        if (statusTranslucent) {
            statusBarView.setBackgroundColor(color);
        }
    }

    public void setStatusBarResource(int res) {
        if (statusTranslucent) {
            statusBarView.setBackgroundResource(res);
        }
    }

    public void setStatusBarDrawable(Drawable drawable) {
        if (statusTranslucent) {
            statusBarView.setBackgroundDrawable(drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setStatusBarAlpha(float alpha) {
        // View.setAlpha needs API 11, so the call is skipped on older versions.
        if (statusTranslucent && Build.VERSION.SDK_INT >= 11) {
            statusBarView.setAlpha(alpha);
        }
    }

    public void setNavBarColor(int color) {
        if (navTranslucent) {
            navBarView.setBackgroundColor(color);
        }
    }

    public void setNavBarResource(int res) {
        if (navTranslucent) {
            navBarView.setBackgroundResource(res);
        }
    }

    public void setNavBarDrawable(Drawable drawable) {
        if (navTranslucent) {
            navBarView.setBackgroundDrawable(drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setNavBarAlpha(float alpha) {
        if (navTranslucent && Build.VERSION.SDK_INT >= 11) {
            navBarView.setAlpha(alpha);
        }
    }
    public SystemBarConfig getConfig() {
        return config;
    }
    public boolean isStatusBarTintEnabled() {
        return statusBarTintEnabled;
    }

    public boolean isNavBarTintEnabled() {
        return navBarTintEnabled;
    }

    private void initStatusBarView(Context context, ViewGroup decorViewGroup) {
        statusBarView = new View(context);
        FrameLayout.LayoutParams statusParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        statusParams.gravity = Gravity.TOP;
        // On a small screen in landscape the nav bar sits at the right, so the status tint stops
        // short of it by the nav bar width.
        if (navTranslucent && !config.isTablet()) {
            statusParams.rightMargin = config.getNavBarWidth();
        }
        statusBarView.setLayoutParams(statusParams);
        statusBarView.setBackgroundColor(SHADOW_COLOR);
        statusBarView.setVisibility(View.GONE);
        // Added last to the decor view, so it draws above the children already there.
        decorViewGroup.addView(statusBarView);
    }

    private void initNavBarView(Context context, ViewGroup decorViewGroup) {
        navBarView = new View(context);
        FrameLayout.LayoutParams navParams;
        // isTablet picks the shape: a full-width strip at the bottom, or a full-height strip at
        // the right that is the nav bar width wide.
        if (config.isTablet()) {
            navParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, config.getNavBarHeight());
            navParams.gravity = Gravity.BOTTOM;
        } else {
            navParams = new FrameLayout.LayoutParams(
                    config.getNavBarWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
            navParams.gravity = Gravity.RIGHT;
        }
        navBarView.setLayoutParams(navParams);
        navBarView.setBackgroundColor(SHADOW_COLOR);
        navBarView.setVisibility(View.GONE);
        decorViewGroup.addView(navBarView);
    }

    /**
     * Reads system bar sizes from framework dimension resources once, at construction, for the
     * orientation current then; its fields are final and do not follow later configuration
     * changes.
     */
    public static class SystemBarConfig {

        private static final String STATUS_BAR_HEIGHT_RES = "status_bar_height";
        private static final String NAV_BAR_HEIGHT_RES = "navigation_bar_height";
        private static final String NAV_BAR_WIDTH_RES = "navigation_bar_width";
        private static final String SHOW_NAV_BAR_RES = "config_showNavigationBar";
        private static final String NAV_BAR_HEIGHT_LANDSCAPE_RES = "navigation_bar_height_landscape";

        private final int statusBarHeight;
        private final int actionBarHeight;
        private final boolean navBarPresent;
        private final int navBarHeight;
        private final int navBarWidth;
        private final boolean isPortrait;
        private final float smallestWidthDp;
        private final boolean translucentStatus;
        private final boolean translucentNav;

        private SystemBarConfig(Activity activity, boolean translucentStatus, boolean traslucentNav) {
            final Resources res = activity.getResources();
            // isPortrait must be set before computeNavBarHeight, which reads it to pick the
            // portrait or landscape height resource.
            isPortrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            smallestWidthDp = computeSmallestWidthDp(activity);
            statusBarHeight = getDimenByName(res, STATUS_BAR_HEIGHT_RES);
            actionBarHeight = computeActionBarHeight(activity);
            navBarHeight = computeNavBarHeight(activity);
            navBarWidth = computeNavBarWidth(activity);
            // Presence is inferred from a positive height, so a device whose height resource is
            // missing reports no nav bar.
            navBarPresent = navBarHeight > 0;

            this.translucentStatus = translucentStatus;
            this.translucentNav = traslucentNav;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int computeActionBarHeight(Context context) {
            int result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                final TypedValue tv = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
                // Converts the theme's actionBarSize dimension to pixels using the display
                // metrics; the result is 0 below API 14.
                result = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int computeNavBarHeight(Context context) {
            final Resources res = context.getResources();
            int result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                    computeNavBarPresent(context)) {
                result = getDimenByName(res, isPortrait ? NAV_BAR_HEIGHT_RES : NAV_BAR_HEIGHT_LANDSCAPE_RES);
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private int computeNavBarWidth(Context context) {
            final Resources res = context.getResources();
            int result = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                    computeNavBarPresent(context)) {
                result = getDimenByName(res, NAV_BAR_WIDTH_RES);
            }
            return result;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean computeNavBarPresent(Context context) {
            final Resources res = context.getResources();
            boolean hasNav = false;
            // Looks up the framework boolean by name; an id of 0 means this build has no such
            // resource.
            final int navResId = res.getIdentifier(SHOW_NAV_BAR_RES, "bool", "android");
            if (navResId != 0) {
                hasNav = res.getBoolean(navResId);
                // "1" means hardware keys are present, "0" forces a navigation bar
                if ("1".equals(mainKeysProperty)) {
                    hasNav = false;
                } else if ("0".equals(mainKeysProperty)) {
                    hasNav = true;
                }
            } else {
                // Fallback when the resource is absent: a nav bar is assumed when there is no
                // permanent menu key.
                hasNav = !ViewConfiguration.get(context).hasPermanentMenuKey();
            }
            return hasNav;
        }

        private int getDimenByName(Resources res, String name) {
            int resId = res.getIdentifier(name, "dimen", "android");
            // Returns 0 when the named dimension is absent, so callers treat a missing size as no
            // bar.
            return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
        }

        @SuppressLint("NewApi")
        private float computeSmallestWidthDp(Activity activity) {
            DisplayMetrics dm = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 16) {
                // Real metrics give the full display size without subtracting system decorations.
                activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            } else {
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            // Smallest side in dp: 1080 × 1920 px at density 3 gives min(360, 640) = 360.
            return Math.min(dm.widthPixels / dm.density, dm.heightPixels / dm.density);
        }

        public boolean isTablet() {
            // True for any portrait screen and for screens whose smallest side is at least 600 dp,
            // so only a small landscape screen counts as a phone; this decides where the nav bar
            // view goes.
            return (smallestWidthDp >= 600) || isPortrait;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        public int getActionBarHeight() {
            return actionBarHeight;
        }

        public boolean hasNavBar() {
            return navBarPresent;
        }

        public int getNavBarHeight() {
            return navBarHeight;
        }

        public int getNavBarWidth() {
            return navBarWidth;
        }

        public int getTopInset(boolean hasActionBar) {
            // Example: a 72 px status bar and a 168 px action bar give 240 when the status bar is
            // translucent and an action bar is present, and 168 when only the action bar counts.
            return (translucentStatus ? statusBarHeight : 0) + (hasActionBar ? actionBarHeight : 0);
        }

        public int getBottomInset() {
            // The bottom and right insets are mutually exclusive, because isTablet sends the nav
            // bar size to exactly one of them.
            return (translucentNav && isTablet()) ? navBarHeight : 0;
        }

        public int getRightInset() {
            return (translucentNav && !isTablet()) ? navBarWidth : 0;
        }

    }

}
