package com.fenrotor.phone.ui;

import android.graphics.drawable.Drawable;

/**
 * The older name of ToolbarHelper; its config names the toolbar values the older way.
 */
public class AboutUsPresenter extends ToolbarHelper {
	/**
	 * These are the older names for the toolbar values. BaseAppbarActivity maps each of them onto
	 * the ToolbarHelper name.
	 */
	public interface ToolbarConfig extends ToolbarHelper.ToolbarConfig {
		String getTitleText();

		Drawable getToolbarBackground();

		int getThemeColorRes();
	}

	public AboutUsPresenter(BaseActivity activity, ToolbarConfig config) {
		super(activity, config);
	}

	public void setupToolbar() {
		setupActionBar();
	}
}
