/*
 * Shows the feedback screen by hosting FeedBackFragment inside the shared fragment panel, with a
 * toolbar title from resources and one submit action that is always shown in the toolbar.
 */
package com.fenrotor.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.fenrotor.phone.ui.fragment.FeedBackFragment;
import com.u17.dailycomic.R;

/**
 * Hosts FeedBackFragment, which handles the toolbar's submit item.
 */
public class FeedbackActivity extends FragmentPanelActivity {

	/**
	 * Builds a plain explicit intent with no extras, so the screen always opens in the same empty
	 * state.
	 */
	public static void start(Context context) {
		context.startActivity(new Intent(context, FeedbackActivity.class));
	}

	@Override
	protected FragmentSpec createFragmentSpec() {
		return new FragmentSpec(FeedBackFragment.class.getName(), null, false);
	}

	@Override
	protected int getMenuResId() {
		return -1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is added in code with a literal title rather than inflated from a menu
		// resource; returning true makes the menu visible.
		menu.add("提交").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.feedback);
	}
}
