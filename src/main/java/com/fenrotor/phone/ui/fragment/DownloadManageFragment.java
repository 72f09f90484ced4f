/*
 * Two-tab pager for the downloaded and downloading task pages, with a bottom bar built in code
 * that holds an edit menu (select all, delete) and a free-space widget. The first tab comes from
 * the KEY_INTENT_DOWNLOAD_PAGE argument. Edit-menu clicks go to the current child page when it is
 * a BaseDownloadTaskFragment. The toolbar is borrowed from a parent FavoriteFragment, and each
 * page change puts its edit item back into display mode.
 */
package com.fenrotor.phone.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotor.core.util.ContextUtil;
import com.u17.dailycomic.R;

public class DownloadManageFragment extends BasePagerFragment
        implements View.OnClickListener
{

    private static final String TAG = "DownloadManageFragment";

    /**
     * Argument key whose value, DOWNLOADED or DOWNLOADING, picks the starting tab in onCreateView.
     */
    public static final String KEY_INTENT_DOWNLOAD_PAGE = "com.fenrotor.phone.ui.MainActivity.LeftDrawer.DownlaodPage";
    public static final String DOWNLOADED = "com.fenrotor.phone.ui.DownLoadManagerActivity.Downloaded";
    public static final String DOWNLOADING = "com.fenrotor.phone.ui.DownLoadManagerActivity.Downloading";

    LinearLayout mBottomRoot;

    private LinearLayout mLayoutSpace;

    private TextView tvSelectAll;
    private TextView tvDelete;
    private TextView tvLocalSpace;
    TextView tvUsedSpace;

    private LinearLayout layoutMenu;


    /**
     * Toolbar titles for display mode and edit mode, set by resetInit.
     */
    private final static String TOOLBAR_EDIT = "编辑";
    private final static String TOOLBAR_CANCEL = "取消";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected PageItem[] createPageItems() {
        return new PageItem[] {
                new PageItem(R.string.download_manager_downloaded_title, DownloadManagerLoadedFragment.class),
                new PageItem(R.string.download_manager_downloading_title, DownloadManagerLoadingFragment.class)
        };
    }
    /**
     * Makes the bottom bar get built and added to rootView only on the first onCreateView, so
     * later calls do not stack a second bar.
     */
    boolean isFirstRunOnCreateView = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super builds rootView; its return value is not used, and rootView is returned below
        // instead.
        super.onCreateView(inflater, container, savedInstanceState);
        if(isFirstRunOnCreateView){
            isFirstRunOnCreateView = false;
            mBottomRoot = new LinearLayout(mActivity);
            layoutMenu = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.edit_menu_select_all_and_delete,null,false);
            // The edit menu starts hidden and the space widget starts shown, which matches
            // resetInit(item, false).
            layoutMenu.setVisibility(View.GONE);
            mBottomRoot.addView(layoutMenu);

            tvSelectAll = (TextView) layoutMenu.findViewById(R.id.id_edit_select_all);
            tvDelete = (TextView) layoutMenu.findViewById(R.id.id_edit_delete);

            mLayoutSpace = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.ui_download_bottom_widget,null,false);
            mBottomRoot.addView(mLayoutSpace);

            tvUsedSpace = (TextView) mLayoutSpace.findViewById(R.id.id_use_size_share);
            tvLocalSpace = (TextView) mLayoutSpace.findViewById(R.id.id_local_size_share);

            rootView.addView(mBottomRoot);
        }


        Bundle pagersParams = getArguments();
        if (pagersParams != null) {
            // Only DOWNLOADING picks page 1; any other value, or none, picks page 0.
            String type = pagersParams.getString(KEY_INTENT_DOWNLOAD_PAGE);
            if (DOWNLOADING.equals(type)) {
                setSelectFragment(1);
            } else {
                setSelectFragment(0);
            }
        } else {
            setSelectFragment(0);
        }


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tvLocalSpace is set only by the first onCreateView; the free internal storage size is
        // formatted with units and shown after the label.
        if(tvLocalSpace != null) {
            long availableSize = ContextUtil.getInternalSDAvailableSizeWithLong(mActivity);
            String availableStr = ContextUtil.getFigureToUnit(availableSize);
            tvLocalSpace.setText("可用空间" + availableStr);
        }
    }

    @Override
    protected boolean isTabFillParent() {
        return true;
    }

    @Override
    protected boolean isTabsInActionBar() {
        return false;
    }

    @Override
    protected void onChildPageSelected(int position) {
        // getToolBar returns null unless the parent is a FavoriteFragment, so page changes under
        // any other parent skip the reset.
        if(getToolBar() != null && getToolBar().getMenu() != null) {
            MenuItem item = getToolBar().getMenu().findItem(R.id.menu_edit);
            if(item != null) {
                // A tab switch leaves edit mode: the title goes back to edit, the menu is hidden
                // and the space widget is shown.
                resetInit(item,false);
            }
        }
    }

    @Override
    protected Toolbar getToolBar() {
        Fragment myFragment = getParentFragment();
        Toolbar result = null;
        // Only a FavoriteFragment parent supplies a toolbar; in every other case the result stays
        // null.
        if(myFragment != null && myFragment instanceof FavoriteFragment) {
            result = ((FavoriteFragment) myFragment).getToolBar();
        }
        return result;
    }

    @Override
    protected void setUpListener() {
        super.setUpListener();
        // These views are created in onCreateView, so this must run after the first onCreateView.
        tvSelectAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
    }

    /**
     * flag true means edit mode (cancel title, menu shown, space hidden), and false means the
     * reverse.
     */
    private void resetInit(MenuItem item, boolean flag) {
        item.setTitle(flag ? TOOLBAR_CANCEL : TOOLBAR_EDIT);
        layoutMenu.setVisibility(flag ? View.VISIBLE : View.GONE);
        mLayoutSpace.setVisibility(!flag ? View.VISIBLE : View.GONE);
    }

    public int getCurrentIndex(){
        // Returns -1 when viewPager is not set yet, so callers must check the index before using
        // it.
        int item = -1;
        if(viewPager != null) {
            item = viewPager.getCurrentItem();
        }
        return item;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {
            case R.id.id_edit_select_all:
                // enterEditMode checks every item of the current download page.
                if (mFragmentPagerAdapter != null) {
                    // The guard checks the adapter, but the index is read from viewPager.
                    int index = viewPager.getCurrentItem();
                    Fragment fragment = getChildFragmentAt(index);
                    if (fragment != null && fragment instanceof BaseDownloadTaskFragment) {
                        ((BaseDownloadTaskFragment) fragment).enterEditMode();
                    }
                }
                break;
            case R.id.id_edit_delete:
                if (mFragmentPagerAdapter != null) {
                    // Deletion is handed to the current page, which decides what is selected.
                    int index = viewPager.getCurrentItem();
                    Fragment fragment = getChildFragmentAt(index);
                    if (fragment != null && fragment instanceof BaseDownloadTaskFragment) {
                        ((BaseDownloadTaskFragment) fragment).deleteSelected();
                    }
                }
            break;
            default:

            break;
        }
    }
}
