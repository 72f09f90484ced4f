/*
 * Click listener holding a SearchRelateGrid; its handler takes no action on clicks.
 */
package com.fenrotor.phone.ui.widget;

import android.view.View;

/**
 * 相关搜索九宫格点击监听
 */
class RelateGridClickListener implements View.OnClickListener {
	final SearchRelateGrid relateGrid;
	RelateGridClickListener(SearchRelateGrid relateGrid) {
		this.relateGrid = relateGrid;
	}

	@Override
	public void onClick(View v) {
	}
}
