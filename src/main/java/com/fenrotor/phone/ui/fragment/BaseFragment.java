/*
 * Base class for the app's fragments. It keeps the host BaseActivity on attach and builds a root
 * view only once, either from a layout id or from createView, then reuses that root each time the
 * view is recreated. Once a view exists it calls the subclass's findViewById. When the activity is
 * created it takes the activity's LocalBroadcastManager, and it wires listeners on every resume.
 * On pause it reports a page end named after the concrete class, and when the view is destroyed it
 * detaches the cached root from its parent so the root can be shown again.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fenrotor.core.util.AppUtil;
import com.fenrotor.phone.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述: fragment的基类
 *
 */
public abstract class BaseFragment extends Fragment {
    private static final boolean DEBUG = false;
    private String Tag = BaseFragment.class.getSimpleName();

    /**
     * Set only when the host is a BaseActivity. Otherwise it stays null, and onActivityCreated
     * then throws when it reads the manager, so hosts must extend BaseActivity.
     */
    public BaseActivity mActivity;
    public static String INTENT_ACTION_ACTIONMODE_START = "actionmode_start";
    public static String INTENT_ACTION_ACTIONMODE_END = "actionmode_end";
    public LocalBroadcastManager localBroadcastManager;

    protected ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclasses return false to have onCreateView build the root through createView instead of
     * inflating getLayoutId.
     */
    public boolean isInflateFromXml() {
        return true;
    }


    /**
     * Hook that does nothing by default. EmptyLayoutFragment calls it once the page is both
     * visible and resumed.
     */
    protected void loadDataIfNull() {


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Because the root is built only once per instance, later calls return the same view, and
        // onDestroyView must remove it from its old parent.
        if (rootView == null) {
            if (isInflateFromXml()) {
                // attachToRoot is false because the FragmentManager adds the returned view to the
                // container itself.
                rootView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
            } else {
                rootView = createView();
            }


        }
        return rootView;
    }

    /**
     * The default returns null, which leaves the fragment with no view when isInflateFromXml is
     * false and this is not overridden.
     */
    protected ViewGroup createView() {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs on every view creation, including when the cached root is reused, so subclass
        // lookups must be safe to repeat.
        findViewById();


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws NullPointerException if onAttach did not set mActivity.
        localBroadcastManager = mActivity.localBroadcastManager;
    }

    // 提取子类的布局文件ID  
    protected abstract int getLayoutId();

    // 子类findViewById  
    protected abstract void findViewById();

    /**
     * 设置监听
     */
    protected abstract void setUpListener();

    @Override
    public void onResume() {
        // Because setUpListener runs on every resume, it may be called many times on the same
        // views.
        super.onResume();
        // 设置UI后面应该设置监听  
        setUpListener();
    }

    /**
     * apk安装后回调fragment
     */
    public void onApkInstalled(String packName) {

    }

    public void onApkUnInstalled(String packName) {

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the cached root from its parent lets the next onCreateView return it without
        // the view already having a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    public void showToast(final String string) {
        // Uses getActivity(), so it needs the fragment to be attached.
        Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
    }

    protected void setToolbarPadding(Activity activity, Toolbar toolbar) {
        // Only on API 19 and above is the toolbar padded down by the status bar height and given
        // the toolbar height. Below that the toolbar is left as it is.
        if (Build.VERSION.SDK_INT >= 19) {
            toolbar.setPadding(0, AppUtil.getStatusBarHeight(activity), 0, 0);
            toolbar.getLayoutParams().height = AppUtil.getToolBarHeight(activity);
        }
    }
}
