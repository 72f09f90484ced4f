/*
 * Data-set observer that makes its SearchRelateGrid rebuild its views when the adapter data
 * changes and also when it is invalidated.
 */
package com.fenrotor.phone.ui.widget;

import android.database.DataSetObserver;

/**
 * 九宫格布局数据源观察者
 */
class RelateGridDataObserver extends DataSetObserver {
	final SearchRelateGrid relateGrid;
	RelateGridDataObserver(SearchRelateGrid relateGrid) {
		this.relateGrid = relateGrid;
	}

	@Override
	public void onChanged() {
		relateGrid.rebuildViews();
	}

	@Override
	public void onInvalidated() {
		relateGrid.rebuildViews();
	}
}
