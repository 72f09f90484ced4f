/*
 * Base activity that shows one fragment at a time in a panel. Subclasses supply an optional
 * FragmentSpec, which is shown once in onCreate, and a menu resource id. showFragment swaps
 * fragments by tag: it detaches the current fragment, attaches the next one or creates it, and
 * records the new tag in currentTag.
 */
package com.fenrotor.phone.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;

import com.u17.dailycomic.R;

public abstract class FragmentPanelActivity extends BaseActivity {

	protected abstract FragmentSpec createFragmentSpec();

	protected abstract int getMenuResId();
	
	/**
	 * Tag of the fragment last passed to showFragment; it stays empty until the first call, which
	 * therefore skips the detach step.
	 */
	public String currentTag = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_base_pannel;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null spec leaves the panel empty until showFragment is called directly.
		FragmentSpec spec = createFragmentSpec();
		if(spec != null) {
			showFragment(spec.tag, spec.args, spec.addToBackStack, spec.containerId);
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showFragment(String tag, Bundle args, boolean addToBackStack, int containId) {
		FragmentManager manager =getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		if(!TextUtils.isEmpty(currentTag)) {
			Fragment fragment = manager.findFragmentByTag(currentTag);
			if(fragment != null) {
				transaction.detach(fragment);
			}
		}
		Fragment fragment = manager.findFragmentByTag(tag);
		
		if(fragment == null) {
			// The tag is also used as the class name for Fragment.instantiate, so it must name a
			// Fragment subclass. Example: with current tag A, showFragment(B) detaches A, creates
			// or reattaches B and sets currentTag to B before the commit.
			fragment = Fragment.instantiate(this, tag, args);
			transaction.add(containId, fragment, tag);
		} else {
			transaction.attach(fragment);
		}
		
		if(addToBackStack) {
			transaction.addToBackStack(tag);
		}
		currentTag = tag;
		transaction.commit();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A value of zero or less inflates nothing, but the method still returns true.
		if(getMenuResId() > 0) {
			this.getMenuInflater().inflate(getMenuResId(), menu);
		}
		return true;
	}

	public class FragmentSpec {
		String tag;
		Bundle args;
		boolean addToBackStack;
		int containerId;
		
		public FragmentSpec(String tag, Bundle args, boolean addToBackStack) {
			this.tag = tag;
			this.args = args;
			this.addToBackStack = addToBackStack;
			this.containerId = R.id.id_base_single_pannel;
		}
		
		public FragmentSpec(String tag, Bundle args, boolean addToBackStack, int containId) {
			this.tag = tag;
			this.args = args;
			this.addToBackStack = addToBackStack;
			this.containerId = containId;
		}
	}
}
