/*
 * Screen that shows ContactUsFragment with a fixed title and a menu resource id of -1.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.phone.ui.fragment.ContactUsFragment;

public class ContactUsActivity extends FragmentPanelActivity {

	@Override
	protected FragmentSpec createFragmentSpec() {
		return new FragmentSpec(ContactUsFragment.class.getName(), null, false);
	}

	@Override
	protected int getMenuResId() {
		return -1;
	}

	@Override
	public String getToolbarTitle() {
		return "联系我们";
	}
}
