/*
 * Handles the tucao screen's action button in steps chosen by the activity's mode. In mode 0 with
 * the crop fragment showing, it saves the cropped image and relabels the button to submit. In mode
 * 1 it hides the keyboard, saves the stickers on the edit fragment and starts SaveBitmapTask. Any
 * other case finishes the activity. The two save steps each log an analytics event.
 */
package com.fenrotor.phone.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenrotor.phone.ui.fragment.ReturnableFragment;
import com.fenrotor.phone.ui.fragment.TucaoCropFragment;
import com.fenrotor.phone.ui.fragment.TucaoImageEditFragment;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;

class TucaoAddClickListener implements View.OnClickListener {
	final TucaoAddActivity activity;

	TucaoAddClickListener(TucaoAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ReturnableFragment f = (ReturnableFragment) activity.getSupportFragmentManager().findFragmentById(R.id.id_container);
		// In mode 0 with any other fragment in the container, control falls through to the last
		// branch and the screen finishes.
		if (activity.mode == 0 && f instanceof TucaoCropFragment) {
			((TucaoCropFragment) f).saveImageFile();
			activity.tucaoItemView.setText("提交");
			MobclickAgent.onEvent(activity, "u17_screenshotpage_nextstep_click");
		} else if (activity.mode == 1) {

			// In mode 1 the container fragment is then cast to the edit fragment without a check,
			// so this mode expects that fragment to be showing.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(activity.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


			((TucaoImageEditFragment) f).saveStickers(true);
			activity.new SaveBitmapTask().execute();
			MobclickAgent.onEvent(activity, "u17_editpage_commit_click");
		} else {
			activity.finish();
		}
	}
}
