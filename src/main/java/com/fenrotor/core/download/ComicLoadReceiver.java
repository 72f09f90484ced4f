/*
 * Turns download broadcast intents into calls on the ComicLoadService.ComicLoadListener given at
 * construction. onReceive matches the intent action against action strings held in the app's
 * resources. For task events, it reads the serialized DownLoadTask from the "task" extra before
 * dispatching it to the listener. A private helper fetches a comic's details through a visitor and
 * stores them as a favorite when the favorite check succeeds with a false result.
 */
package com.fenrotor.core.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.manager.read.GetComicDetailVisitor;
import com.fenrotor.phone.model.ComicDetail;
import com.u17.dailycomic.R;

class ComicLoadReceiver extends BroadcastReceiver {
	private ComicLoadService.ComicLoadListener loadListner;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// With no listener every broadcast is ignored, and the extras are only read inside this
		// branch.
		if (loadListner != null) {
			Bundle b = intent.getExtras();
			if (action.equals(context.getResources().getString(R.string.INTENT_COMPELETE_MSG))) {
				DownLoadTask dlt = (DownLoadTask) b.getSerializable("task");
				// Task events that arrive without a "task" extra are dropped without calling the
				// listener.
				if (dlt != null)
					loadListner.onCompelete(dlt);
			} else if (action.equals(context.getResources().getString(R.string.INTENT_ERROR_MSG))) {
				DownLoadTask dlt = (DownLoadTask) b.getSerializable("task");
				// The message is forwarded as-is and is null when the extra is absent.
				String msg = b.getString("msg");
				if (dlt != null)
					loadListner.onDownloadChapterError(dlt, msg);
			} else if (action.equals(context.getResources().getString(R.string.INTENT_PAUSE_MSG))) {
				DownLoadTask dlt = (DownLoadTask) b.getSerializable("task");
				if (dlt != null)
					loadListner.onPause(dlt);
			} else if (action.equals(context.getResources().getString(R.string.INTENT_PROCESS_MSG))) {
				DownLoadTask dlt = (DownLoadTask) b.getSerializable("task");
				if (dlt != null)
					loadListner.onProcess(dlt);
			} else if (action.equals(context.getResources().getString(R.string.INTENT_START_MSG))) {
				DownLoadTask dlt = (DownLoadTask) b.getSerializable("task");
				if (dlt != null)
					loadListner.onStart(dlt);
			} else if (action.equals(context.getResources().getString(R.string.INTENT_PAUSEALL_MSG))) {
				// Pause-all and start-all carry no task; the action alone selects the callback.
				loadListner.onPauseAll();
			} else if (action.equals(context.getResources().getString(R.string.INTENT_STARTALL_MSG))) {
				loadListner.onStartAll();
			} else if(action.equals(context.getResources().getString(R.string.INTENT_LOADSTATE_MSG))) {
				// -1 is passed on when the intent has no "loadingstate" extra.
				int state = intent.getIntExtra("loadingstate", -1);
				loadListner.onLoadStateChanged(state);
			} else if(action.equals(context.getResources().getString(R.string.INTENT_BEAN_LOADED_MSG))) {
				DownLoadTask task = (DownLoadTask) b.getSerializable("task");
				// This task is forwarded without the null check the other task events apply.
				loadListner.onBeanLoadSuccess(task);
			}
		}
	}

	/**
	 * 插入收藏
	 * @param dlt
	 */
	private void insertFavoriteByDownload(final Context activity,DownLoadTask dlt) {
		if(dlt == null)return;
		VisitResult currentComicFavoriteItem = U17Comic.getInstance().getFavoriteManager().isCurrentComicFavoriteItem(dlt.getComicId());
		// Proceeds only when the check returned a positive code and a result of false; the cast
		// expects that result to be a Boolean.
		if(currentComicFavoriteItem!=null && currentComicFavoriteItem.getCode()>0
				&& !(Boolean) currentComicFavoriteItem.getResult()){
		GetComicDetailVisitor visitor = new GetComicDetailVisitor(activity, dlt.getComicId(), false);
			// On success the fetched ComicDetail is saved through the favorite manager against the
			// current activity; errors are ignored.
			visitor.setVisitorListener(new Visitor.SimpleVisitorListener<ComicDetail>(){
				@Override
				public void onCompelete(Object tag, ComicDetail visitResult) {
					U17Comic.getInstance().getFavoriteManager().insertOrUpdateFavoriteItem(U17Comic.getInstance().getCurrentActivity(), visitResult,false);
				}

				@Override
				public void onError(Object tag, int errCode, String msg) {
				}
			});
			U17Comic.getInstance().getDsStrategyAlt().startVisitor(visitor);
		}
	}
	
	/**
	 * A null listener makes onReceive do nothing.
	 */
	public ComicLoadReceiver(ComicLoadService.ComicLoadListener loadListner) {
		this.loadListner = loadListner;
	}
}
