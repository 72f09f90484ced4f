/*
 * Shows the about-us screen. onCreate sets the activity_about_us layout and creates an
 * AboutUsPresenter, passing the activity as both Context and ToolbarConfig, then calls
 * setupToolbar. The ToolbarConfig methods below supply the toolbar id, title, back icon, red
 * background and theme colour resource.
 */
package com.fenrotor.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.u17.dailycomic.R;

public class AboutUsActivity extends BaseAppbarActivity implements AboutUsPresenter.ToolbarConfig{
	private AboutUsPresenter presenter;
	public AboutUsActivity() {
	}
	
	@Override
	protected int getLayoutId() {
		// Returns 0 because the layout is set directly in onCreate with setContentView rather than
		// through this id.
		return 0;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void bindListeners() {

	}

	public static void start(Context context) {
		
		Intent intent=new Intent(context,AboutUsActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_about_us);
		// The presenter is created once per instance; an existing one is reused.
		if(presenter==null){
			presenter=new AboutUsPresenter(this,this);
		}
		presenter.setupToolbar();
	}

	@Override
	public int getToolbarId() {
		return R.id.about_us_title;
	}

	@Override
	public String getTitleText() {
		return getString(R.string.about_us);
	}
	@Override
	public int getNavigationIconRes() {
		return R.drawable.ic_back;
	}

	@Override
	public Drawable getToolbarBackground() {
		return new ColorDrawable(getResources().getColor(R.color.nliveo_red_colorPrimary));
	}

	@Override
	public int getThemeColorRes() {
		return R.color.fenrotor_meterial_dark;
	}
}
