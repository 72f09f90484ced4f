package com.fenrotor.phone.ui;

import com.fenrotor.phone.ui.fragment.RecommendFragment2;

/**
 * Hosts the "more" list of one recommend group; the intent extras are the fragment's arguments.
 */
public class RecommendMoreActivity extends FragmentPanelActivity {

	@Override
	protected FragmentSpec createFragmentSpec() {
		// All intent extras become the fragment's arguments as they are.
		return new FragmentSpec(RecommendFragment2.class.getName(), getIntent().getExtras(), false);
	}

	@Override
	protected int getMenuResId() {
		return -1;
	}

	@Override
	public String getToolbarTitle() {
		// Null when the extra is absent.
		return getIntent().getStringExtra("bundle_key_title");
	}
}
