/*
 * Maps the older toolbar hooks onto FragmentPanelActivity's hooks. Each override forwards to an
 * older-named method, and those older methods fall back to the superclass values.
 */
package com.fenrotor.phone.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * The older name of FragmentPanelActivity, with the toolbar built by a ToolbarHelper.
 */
public abstract class BaseToolbarActivity extends FragmentPanelActivity {
	protected ToolbarHelper toolbarPresenter;

	/**
	 * The null returned here is also what createFragmentSpec returns, unless a subclass overrides
	 * this method.
	 */
	protected FragmentInfo createFragmentInfo() {
		return null;
	}

	/**
	 * This -1 is passed on unchanged as getMenuResId.
	 */
	protected int getMenuRes() {
		return -1;
	}

	public abstract String getTitleText();

	protected void bindListeners() {
	}

	@Override
	protected FragmentSpec createFragmentSpec() {
		return createFragmentInfo();
	}

	@Override
	protected int getMenuResId() {
		return getMenuRes();
	}

	@Override
	public String getToolbarTitle() {
		return getTitleText();
	}

	@Override
	public Drawable getBackgroundDrawable() {
		return getToolbarBackground();
	}

	@Override
	public int getNavigationIconRes() {
		return getNavigationIcon();
	}

	@Override
	public int getTitleResId() {
		return getToolbarColor();
	}

	/**
	 * Calls super directly because getBackgroundDrawable above delegates to this method, so going
	 * through the override would recurse forever. The next two methods follow the same rule.
	 */
	public Drawable getToolbarBackground() {
		return super.getBackgroundDrawable();
	}

	public int getNavigationIcon() {
		return super.getNavigationIconRes();
	}

	public int getToolbarColor() {
		return super.getTitleResId();
	}

	@Override
	protected void initData() {
		// Set before bindListeners, so listeners bound there can use it.
		toolbarPresenter = getToolbarHelper();
		bindListeners();
	}

	public void showMessage(String message) {
		showToast(message);
	}

	public class FragmentInfo extends FragmentSpec {
		public FragmentInfo(String tag, Bundle args, boolean addToBackStack) {
			super(tag, args, addToBackStack);
		}

		public FragmentInfo(String tag, Bundle args, boolean addToBackStack, int containerId) {
			super(tag, args, addToBackStack, containerId);
		}
	}
}
