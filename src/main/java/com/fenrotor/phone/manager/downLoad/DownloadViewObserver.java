/*
 * A ContentObserver that refreshes a row view on change, but only if the view is still alive, its
 * tag equals the observed task, and the subclass reports it visible.
 */
package com.fenrotor.phone.manager.downLoad;

import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;

import java.lang.ref.WeakReference;

public abstract class DownloadViewObserver extends ContentObserver {
	/**
	 * Held weakly, so the observer does not keep a discarded view alive.
	 */
	private WeakReference<View> ref;
	private Object task;
	public DownloadViewObserver(Handler handler, View view, Object task) {
		super(handler);
		ref = new WeakReference<View>(view);
		this.task =  task;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		View view = ref.get();
		
		Object o = null;
		if(view != null){
			o = view.getTag();
		}
		
		if (o != null && o.equals(task) && isViewVisiable()) {
			bindDataToView(o, view);
		}
	}
	
	public abstract boolean isViewVisiable();
	
	public abstract void bindDataToView(Object o, View view);
}
