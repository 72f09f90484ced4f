/*
 * Handles clicks on the three stroke rows and their radio buttons. Each case stores the matching
 * width dimen id in the popup and sets all three buttons by hand so only the chosen one stays
 * checked.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.view.View;

import com.u17.dailycomic.R;

class StrokeClickListener implements View.OnClickListener {

	final BrushPopupWindow popup;

	StrokeClickListener(BrushPopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_font_stroke_thin_root:
		case R.id.id_font_stroke_thin:
			popup.brushWidth = R.dimen.tucao_brush_width_thin;
			popup.strokeThinButton.setChecked(true);
			popup.strokeThickButton.setChecked(false);
			popup.strokeMidButton.setChecked(false);
			break;
		case R.id.id_font_stroke_mid_root:
		case R.id.id_font_stroke_mid:
			popup.strokeThinButton.setChecked(false);
			popup.strokeThickButton.setChecked(false);
			popup.strokeMidButton.setChecked(true);
			popup.brushWidth = R.dimen.tucao_brush_width_mid;
			break;
		case R.id.id_font_stroke_thick_root:
		case R.id.id_font_stroke_thick:
			popup.brushWidth = R.dimen.tucao_brush_width_thick;
			popup.strokeThinButton.setChecked(false);
			popup.strokeThickButton.setChecked(true);
			popup.strokeMidButton.setChecked(false);
			break;
		}
		// A click from any other id still notifies, with the width unchanged.
		popup.notifyChange(popup.brushColor, popup.brushWidth);
	}
}
