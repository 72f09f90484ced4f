package com.fenrotor.phone.ui;

import android.graphics.drawable.Drawable;

/**
 * Base of the older screens that build their toolbar with an AboutUsPresenter.
 */
public abstract class BaseAppbarActivity extends BaseActivity implements AboutUsPresenter.ToolbarConfig {
	protected abstract void bindListeners();

	/**
	 * This does nothing besides binding listeners.
	 */
	@Override
	protected void initData() {
		bindListeners();
	}

	@Override
	public String getToolbarTitle() {
		return getTitleText();
	}

	@Override
	public Drawable getBackgroundDrawable() {
		return getToolbarBackground();
	}

	/**
	 * The older config's theme colour resource is what gets passed on as the title resource.
	 */
	@Override
	public int getTitleResId() {
		return getThemeColorRes();
	}
}
