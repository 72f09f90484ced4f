/*
 * Download manager screen. start stores a tab page string under EXTRA_PAGE, and createFragmentInfo
 * copies it into the arguments of a DownloadManageFragment. As TotalSizeListener, the activity
 * writes "占用空间" plus the formatted used size into a TextView inside the first fragment's view.
 */
package com.fenrotor.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.ui.fragment.BaseDownloadTaskFragment;
import com.fenrotor.phone.ui.fragment.DownloadManageFragment;
import com.u17.dailycomic.R;

public class DownLoadManagerActivity extends BaseToolbarActivity implements BaseDownloadTaskFragment.TotalSizeListener{

	DownloadManageFragment contentFragment;
	/**
	 * The same key names the intent extra and the fragment argument.
	 */
	public static final String EXTRA_PAGE = "com.fenrotor.phone.ui.MainActivity.LeftDrawer.DownlaodPage";
	public static final String EXTRA_DOWNLOADING_TAB = "com.fenrotor.phone.ui.DownLoadManagerActivity.Downloading";
	public static final String EXTRA_DOWNLOADED_TAB = "com.fenrotor.phone.ui.DownLoadManagerActivity.Downloaded";
	public static void start(Context context,String tabPage){
		final Intent intent=new Intent(context,DownLoadManagerActivity.class);
		intent.putExtra(EXTRA_PAGE,tabPage);
		context.startActivity(intent);
	}

	@Override
	public String getTitleText() {
		return getString(R.string.download_manage);
	}

	@Override
	protected BaseToolbarActivity.FragmentInfo createFragmentInfo() {
		final Bundle bundle = new Bundle();
		// If the activity was started without the extra, null is stored as the argument.
		bundle.putString(EXTRA_PAGE,getIntent().getStringExtra(EXTRA_PAGE));
		return new BaseToolbarActivity.FragmentInfo(DownloadManageFragment.class.getCanonicalName(), bundle, false);
	}


	@Override
	protected int getMenuRes() {
		return R.menu.menu_download_manager;
	}

	@Override
	public boolean onMenuOpened(int i, Menu menu) {
		return false;
	}

	@Override
	public void onTotalSizeChanged(int useSize) {
		final String tip = String.format("占用空间"+ ContextUtil.getFigureToUnit(useSize));
		// Requires at least one fragment with a created view. Only the TextView lookup below is
		// null-checked.
		View view = getSupportFragmentManager().getFragments().get(0).getView();
		TextView useSizeView = (TextView) view.findViewById(R.id.id_use_size_share);
		// If that view has no id_use_size_share child, the size text is skipped.
		if (useSizeView != null) {
			useSizeView.setText(tip);
		}
	}
}
