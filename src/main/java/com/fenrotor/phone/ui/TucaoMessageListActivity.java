/*
 * Shows the message list screen: a single list fragment inside R.id.flTucaoList under an opaque
 * toolbar. If a fragment with the same tag is already in the fragment manager, that one is used
 * and no new one is added.
 */
package com.fenrotor.phone.ui;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.fenrotor.phone.ui.fragment.TucaoMessageListFragment;
import com.u17.dailycomic.R;

public class TucaoMessageListActivity extends BaseActivity implements
        ToolbarHelper.ToolbarConfig {


    private FrameLayout listContainer;
    private FragmentTransaction transaction;
    private TucaoMessageListFragment listFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A toolbar helper is created here only if the base activity did not create one.
        if (null == toolbarHelper) {
            toolbarHelper = new ToolbarHelper(this, this);
        }
        toolbarHelper.setupActionBar();
        Drawable toolbarBackground = toolbarHelper.getToolbar().getBackground();
        // Alpha 255 makes the toolbar background fully opaque.
        toolbarBackground.setAlpha(255);

        // setBackground exists from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            toolbarHelper.getToolbar().setBackground(toolbarBackground);
        } else {
            toolbarHelper.getToolbar().setBackgroundDrawable(toolbarBackground);
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_tucao_list;
    }

    @Override
    protected void initViews() {
        listContainer = (FrameLayout) findViewById(R.id.flTucaoList);
        transaction = getSupportFragmentManager().beginTransaction();
        // Looks the fragment up by class-name tag first, so it is not added a second time when the
        // activity is recreated.
        if (null == listFragment) {
            listFragment = (TucaoMessageListFragment) getSupportFragmentManager()
                    .findFragmentByTag(TucaoMessageListFragment.class.getName());
        }

        if (null == listFragment) {
            listFragment = new TucaoMessageListFragment();
            transaction.add(R.id.flTucaoList, listFragment, TucaoMessageListFragment.class.getName());
            transaction.commit();
        } else {
            transaction.hide(listFragment);
            transaction.show(listFragment);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public int getToolbarId() {
        return R.id.tbTucaoMessageList;
    }
    @Override
    public int getTitleResId() {
        return R.color.toolbar_background_red;
    }
    @Override
    public String getToolbarTitle() {
        return "消息";
    }

    @Override
    public int getNavigationIconRes() {
        return R.mipmap.ic_back;
    }
}
