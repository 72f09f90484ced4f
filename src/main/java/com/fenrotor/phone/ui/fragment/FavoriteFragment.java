/*
 * Shelf screen with three tabs: favorites, read history, and a nested DownloadManageFragment told
 * to open on its downloaded page, all under a toolbar created in code. A shared select-all and
 * delete bar is shown in edit mode. Its clicks dispatch on the current tab's type, and on the
 * download tab they go one level deeper through getCurrentIndex to that pager's current child. A
 * page change posts a FavoriteEditMenuUpdater 200 ms later. switchToDisplayMode, also the
 * DisplayModeListener callback, puts the edit label back and hides the bar.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.core.util.AppUtil;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.ui.adapter.SelectableListAdapter2;
import com.fenrotor.phone.ui.fragment.comicshelf.ReadHistoryFragment;
import com.fenrotor.phone.ui.fragment.comicshelf.UserFavoriteFragment;
import com.fenrotor.phone.ui.widget.IcsLinearLayout;
import com.fenrotor.phone.ui.widget.UnderlinePageIndicator;
import com.u17.dailycomic.R;

public class FavoriteFragment extends BasePagerFragment 
        implements View.OnClickListener , BaseDownloadTaskFragment.DisplayModeListener{

    private TextView tvSelectAll;
    private TextView tvDelete;

    LinearLayout layoutMenu;

    TextView menuItem;
    private final static String TOOLBAR_EDIT = "编辑";
    private final static String TOOLBAR_CANCEL = "取消";
    private final static String TOOLBAR_DELETE = "删除";

    private SparseArray<SelectableListAdapter2<?>> listAdapters = new SparseArray<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected void setUpListener() {
        super.setUpListener();
        // setUpListener relies on findViewById and initTopBar having already set tvSelectAll,
        // tvDelete and menuItem.
        viewPager.addOnPageChangeListener(new FavoritePageChangeListener(this));
        tvSelectAll.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        menuItem.setOnClickListener(new FavoriteMenuClickListener(this));
    }


    /**
     * isEditMode true shows the cancel label and the menu bar; false shows the edit label and
     * hides the bar.
     */
    final void resetInit(TextView menu, boolean isEditMode) {
        menu.setText(isEditMode ? TOOLBAR_CANCEL : TOOLBAR_EDIT);
        layoutMenu.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void findViewById() {
        // These ids live in the edit-menu layout that onCreateView appends to rootView, so this
        // lookup only finds them after onCreateView.
        tvSelectAll = (TextView) rootView.findViewById(R.id.id_edit_select_all);
        tvDelete = (TextView) rootView.findViewById(R.id.id_edit_delete);
    }

    @Override
    protected PageItem[] createPageItems() {
        // The array must have at least three entries, one title per tab.
        final String[] titles = getResources().getStringArray(R.array.favorite_tab_titles);
        Bundle args = new Bundle();
        // The nested pager opens page 0 for DOWNLOADED, the same page it opens for any value other
        // than DOWNLOADING.
        args.putString(DownloadManageFragment.KEY_INTENT_DOWNLOAD_PAGE,
                DownloadManageFragment.DOWNLOADED);
        return new PageItem[] {
                new PageItem(titles[0], UserFavoriteFragment.class),
                new PageItem(titles[1], ReadHistoryFragment.class),
                new PageItem(titles[2], DownloadManageFragment.class).setExtras(args)
        };
    }

    @Override
    protected boolean isTabFillParent() {
        return true;
    }

    @Override
    protected boolean isTabsInActionBar() {
        return true;
    }

    @Override
    protected Toolbar getToolBar() {
        return (Toolbar) rootView.findViewById(R.id.toolbar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once; later calls return the same rootView without adding another
        // toolbar or menu.
        if(rootView == null) {
            rootView = createView();

            Toolbar mToolbar = new Toolbar(getActivity());
            // This id is how getToolBar finds the toolbar again through rootView.findViewById.
            mToolbar.setId(R.id.toolbar);
            int height = AppUtil.getToolBarHeight(getActivity());
            mToolbar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            mToolbar.setBackgroundResource(R.color.nliveo_red_colorPrimary);

            // Index 0 places the toolbar above every other child of rootView.
            rootView.addView(mToolbar,0);

            layoutMenu = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.edit_menu_select_all_and_delete, null, false);
            layoutMenu.setVisibility(View.GONE);
            // Appended after the pager content and hidden until edit mode is entered.
            rootView.addView(layoutMenu);
            setToolbarPadding(mActivity, mToolbar);

        }
        return rootView;
    }

    @Override
    protected void placeTabsToSelf() {
        super.placeTabsToSelf();
    }

    @Override
    protected void onChildPageSelected(int position) {
        LogUtil.logDefaultDebug(getTag().toString());
        // new Handler() binds to the calling thread's looper, so the updater runs on that thread
        // 200 ms after the page change.
        new Handler().postDelayed(new FavoriteEditMenuUpdater(this), 200);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Fragment fragment = getChildFragmentAt(viewPager.getCurrentItem());
        if(fragment != null) {
            Toolbar toolbar = getToolBar();
            if(toolbar != null){
                TextView editMenu = (TextView) toolbar.findViewById(R.id.shelf_top_edit_menu);
                // Every rebuild of the options menu leaves edit mode by hiding the bar.
                layoutMenu.setVisibility(View.GONE);
                if(fragment instanceof UserFavoriteFragment) {
                    // Favorites and downloads get the edit label; read history gets the delete
                    // label.
                    editMenu.setText("编辑");
                }else if(fragment instanceof ReadHistoryFragment) {
                    editMenu.setText("删除");
                }else if(fragment instanceof DownloadManageFragment) {
                    editMenu.setText("编辑");
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_edit_select_all://全选
                if (mFragmentPagerAdapter != null) {
                    int index = viewPager.getCurrentItem();
                    Fragment currentFragment = getChildFragmentAt(index);
                    if(currentFragment != null) {
                        if(currentFragment instanceof UserFavoriteFragment){
                            ((UserFavoriteFragment)currentFragment).selectAll();
                        } else if(currentFragment instanceof ReadHistoryFragment){
                            ((ReadHistoryFragment)currentFragment).selectAll();
                        } else if(currentFragment instanceof DownloadManageFragment){
                            DownloadManageFragment dmf = ((DownloadManageFragment)currentFragment);
                            // On the download tab, the action targets the current page of the
                            // nested pager, not the DownloadManageFragment itself.
                            int subIndex = dmf.getCurrentIndex();
                            Fragment child = dmf.getChildFragmentAt(subIndex);
                            if(child instanceof BaseDownloadTaskFragment){
                                ((BaseDownloadTaskFragment)child).enterEditMode();
                            }
                        }
                    }
                }
                break;
            case R.id.id_edit_delete://删除
                if(mFragmentPagerAdapter != null) {
                    int index = viewPager.getCurrentItem();
                    Fragment currentFragment = getChildFragmentAt(index);
                    if(currentFragment != null) {
                        if(currentFragment instanceof UserFavoriteFragment){
                            ((UserFavoriteFragment)currentFragment).deleteSelected();
                            // Only the favorites tab switches back to display mode here; the other
                            // tabs keep the current mode.
                            switchToDisplayMode(); //点击删除后切回浏览模式
                        } else if(currentFragment instanceof ReadHistoryFragment){
                            ((ReadHistoryFragment)currentFragment).deleteSelected();
                        } else if(currentFragment instanceof DownloadManageFragment){
                            DownloadManageFragment dmf = ((DownloadManageFragment)currentFragment);
                            int subIndex = dmf.getCurrentIndex();
                            Fragment child = dmf.getChildFragmentAt(subIndex);
                            if(child instanceof BaseDownloadTaskFragment){
                                ((BaseDownloadTaskFragment)child).deleteSelected();
                            }
                        }
                    }
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void switchToDisplayMode() {
        // getToolBar is used without a null check, so this needs onCreateView to have added the
        // toolbar.
        TextView menu = (TextView) getToolBar().findViewById(R.id.shelf_top_edit_menu);
        resetInit(menu, false);
    }

    @Override
    protected void initTopBar() {
        // Replaces the base top bar with the shelf layout and fills in indicator and tabsContainer
        // from it. It also keeps the edit-menu label as menuItem, which setUpListener uses.
        topLayout = (RelativeLayout) View.inflate(mActivity, R.layout.ui_shelf_top_tab, null);
        indicator = (UnderlinePageIndicator) topLayout.findViewById(R.id.base_pager_fragment_indicator);
        tabsContainer = (IcsLinearLayout) topLayout.findViewById(R.id.base_pager_fragment_rg);
        tabsContainer.setBackgroundResource(getRadioGroupBg());
        tabsContainer.setVerticalGravity(Gravity.CENTER_VERTICAL);
        menuItem = (TextView) topLayout.findViewById(R.id.shelf_top_edit_menu);
    }
}
