/*
 * Toolbar screen that hosts a SettingFragment, titled from R.string.setting. start opens it with a
 * plain intent.
 */
package com.fenrotor.phone.ui;

import android.content.Context;
import android.content.Intent;

import com.fenrotor.phone.ui.fragment.SettingFragment;
import com.u17.dailycomic.R;

public class SettingsActivity extends BaseToolbarActivity{
	public SettingsActivity() {
	}

	@Override
	protected FragmentInfo createFragmentInfo() {
		// Passes null arguments, unlike ClassifiActivity, which supplies a bundle.
		return new FragmentInfo(SettingFragment.class.getCanonicalName(), null, false);
	}

	@Override
	public String getTitleText() {
		return getString(R.string.setting);
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, SettingsActivity.class));
	}

	@Override
	protected int getMenuRes() {
		// Returns -1 as the menu resource, as ClassifiActivity does.
		return -1;
	}
}
