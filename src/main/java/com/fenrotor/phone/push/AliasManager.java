/*
 * Binds and unbinds a user alias with the push service off the main thread, and records the
 * outcome in user preferences. addAlias and removeAlias store the caller's callback in a field and
 * start a new AsyncTask. The task signals the start on the UI thread, calls the PushAgent in the
 * background, then updates the preference flag and reports the result back on the UI thread. Each
 * task reads the callback field when it runs, so a second call made before the first task finishes
 * replaces the callback that the first task reports to.
 */
package com.fenrotor.phone.push;

import android.os.AsyncTask;

import com.fenrotor.phone.UserPreferences;
import com.umeng.message.PushAgent;

/**
 * <b>别名</b>管理工作
 *
 */
public class AliasManager {

	private final static String TAG = "AliasManager";

	private AddAliasCallback addCallback;

	private RemoveAliasCallback removeCallback;

	// 别名类型
	public final static String ALIAS_TYPE = "u17_user_id";
	private PushAgent pushAgent;

	public AliasManager(PushAgent pushAgent) {
		this.pushAgent = pushAgent;
	}

	/**
	 * 添加<b>别名</b>回调
	 *
	 */
	public interface AddAliasCallback {
		/**
		 * 开始添加
		 */
		public void onAddAliasStart();

		/**
		 * 添加结果
		 * 
		 * @param success true成功
		 */
		public void onAddAliasResult(Boolean success);
	}

	/**
	 * params[0] is the alias value handed to the push agent, and the callback may be null.
	 */
	protected void addAlias(AddAliasCallback callback, String... params) {
		this.addCallback = callback;
		new AddAliasTask().execute(params);
	}

	/**
	 * 移除<b>别名</b>回调
	 *
	 */
	public interface RemoveAliasCallback {
		/**
		 * 开始移除
		 */
		public void onRemoveAliasStart();

		/**
		 * 移除结果
		 * 
		 * @param success true成功
		 */
		public void onRemoveAliasResult(Boolean success);
	}

	protected void removeAlias(RemoveAliasCallback callback, String... params) {
		this.removeCallback = callback;
		new RemoveAliasTask().execute(params);
	}

	class AddAliasTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			if (addCallback != null) {
				addCallback.onAddAliasStart();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return addAliasInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onAddAliasResult(result);
		}

		protected Boolean addAliasInBackground(String... params) {
			// Starts as false, so an exception from the agent or an empty params array reports
			// failure instead of propagating.
			Boolean result = false;
			try {
				result = pushAgent.addAlias(params[0], ALIAS_TYPE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onAddAliasResult(Boolean result) {
			// Only a success sets the flag that PushManager.addAlias checks before it tries to add
			// the alias again.
			if (result.equals(true)) {
				// 添加<b>别名</b>成功，记录保存标识到用户设置中
				UserPreferences.getInstance().setPushAddAlias(true);
			}
			if (addCallback != null) {
				addCallback.onAddAliasResult(result);
			}
		}
	}

	class RemoveAliasTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			if (removeCallback != null) {
				removeCallback.onRemoveAliasStart();
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return removeAliasInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onRemoveAliasResult(result);
		}

		protected Boolean removeAliasInBackground(String... params) {
			Boolean result = false;
			try {
				// The alias removed is the current user id read from preferences.
				result = pushAgent.removeAlias(UserPreferences.getInstance().getCurrentUserId(), ALIAS_TYPE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onRemoveAliasResult(Boolean result) {
			// The flag is cleared whether or not removal succeeded, so a later addAlias will try
			// again.
			UserPreferences.getInstance().setPushAddAlias(false);
			if (removeCallback != null) {
				removeCallback.onRemoveAliasResult(result);
			}
		}
	}

}
