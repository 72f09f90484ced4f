/*
 * Toolbar screen that hosts a FavoriteFragment, titled from R.string.favorite and using
 * menu_favorite as its menu. start launches it with a plain intent.
 */
package com.fenrotor.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;

import com.fenrotor.phone.ui.fragment.FavoriteFragment;
import com.u17.dailycomic.R;

public class FavoriteActivity extends BaseToolbarActivity {
	public FavoriteActivity() {

	}

	@Override
	protected BaseToolbarActivity.FragmentInfo createFragmentInfo() {
		// Passes null arguments, so the fragment gets no bundle from here.
		return new BaseToolbarActivity.FragmentInfo(FavoriteFragment.class.getCanonicalName(), null, false);
	}

	@Override
	public String getTitleText() {
		return getString(R.string.favorite);
	}

	public static void start(Context context){
		context.startActivity(new Intent(context,FavoriteActivity.class));
	}

	@Override
	protected int getMenuRes() {
		return R.menu.menu_favorite;
	}

	@Override
	public boolean onMenuOpened(int i, Menu menu) {
		// Returns false instead of the default result for every menu panel.
		return false;
	}
}
