package com.fenrotor.phone.ui;

import com.fenrotor.phone.ui.fragment.ClassifiDetailFragment;
import com.u17.dailycomic.R;

/**
 * Hosts the comic list of one category (extra "intent_extra_sortid", passed on as argument).
 */
public class ComicListActivity extends FragmentPanelActivity {

	@Override
	protected FragmentSpec createFragmentSpec() {
		// All intent extras, intent_extra_sortid among them, become the fragment's arguments.
		// False keeps the fragment off the back stack.
		return new FragmentSpec(ClassifiDetailFragment.class.getName(), getIntent().getExtras(), false);
	}

	@Override
	protected int getMenuResId() {
		return -1;
	}

	@Override
	public String getToolbarTitle() {
		return getString(R.string.classification);
	}
}
