/*
 * Background service that, when started with a network connection, builds a signature string of
 * local favorites on an AsyncTask and stops itself when there is none. With no network it stops at
 * once. FavoriteCountTask stores a favorites list through the DAO, counts its distinct ids and
 * records the name of the first item. The handle methods and checkUpdateDaily have empty bodies,
 * so results go no further.
 */
package com.fenrotor.phone.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.db.dao.FavoriteListItemDao;
import com.fenrotor.phone.db.entity.FavoriteListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：用来检查收藏列表更新情况的机制.
 */
public class CheckUpdateService extends Service {
	private static final String TAG = "CheckUpdateService";

	/**
	 * Set from the DAO record matching the first item of a counted list; stays unchanged if that
	 * lookup throws.
	 */
	private String lastComicName; // 最近一次签名中有变动的漫画名称

	public CheckUpdateService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Without a network the service stops before any task is started.
		if (!ContextUtil.isNetWorking(this)) {
			stopSelf();
		} else {
			new FavoriteSignatureTask().execute();
			checkUpdateDaily();
		}
	}

	/**
	 * 比较每天新登陆时间
	 */
	public static void checkUpdateDaily() {
		// 把时间以：年月日 的形式进行分割比较
		if (U17Comic.getCurrentUser() == null
				|| DataTypeUtils.getTimeYMDNoLine(System.currentTimeMillis())
						.equals(UserPreferences.getInstance().getUserLoginTime())) {
		}
	}

	/**
	 * 处理更新漫画总数
	 * 
	 * @param count
	 */
	private void handleUpdateCount(int count) {

	}

	/**
	 * 处理本地收藏签名
	 * 
	 * @param signature
	 */
	private void handleSignature(String signature) {
	}

	/**
	 * 更新收藏列表并统计其中不重复的漫画数量
	 */
	class FavoriteCountTask extends AsyncTask<ArrayList<FavoriteListItem>, Void, Integer> {
		@Override
		protected Integer doInBackground(ArrayList<FavoriteListItem>... params) {
			// Runs on the AsyncTask worker thread, so the database write inside stays off the main
			// thread.
			return countUniqueIds(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread once counting is done.
			applyUpdateCount(result);
		}

		protected void applyUpdateCount(Integer result) {
			super.onPostExecute(result);
			handleUpdateCount(result);
		}

		/**
		 * Only params[0] is used; null or empty returns 0 without touching the database. Distinct
		 * ids are found with List.contains, e.g. ids 5, 7, 5 give 2.
		 */
		protected Integer countUniqueIds(ArrayList<FavoriteListItem>... params) {
			if (DataTypeUtils.isEmpty(params[0])) {
				return 0;
			}
			FavoriteListItemDao dao = new FavoriteListItemDao();
			dao.update(params[0]);
			List<Integer> list = new ArrayList<Integer>();
			for (FavoriteListItem item : params[0]) {
				Integer id = item.getId();
				if (!list.contains(id)) {
					list.add(id);
				}
			}
			try {
				// Looks up the first item's id as a string; any exception, including a null
				// record, is caught and printed.
				FavoriteListItem bean = dao.get(String
						.valueOf(params[0].get(0).getId()));
				lastComicName = bean.getName();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return list.size();
		}
	}

	/**
	 * 从本地数据库中获取所有收藏项目,整合成指定格式的字符串.同时返回这个字符串
	 */
	class FavoriteSignatureTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return buildFavoriteSignature(params);
		}

		@Override
		protected void onPostExecute(String result) {
			applySignature(result);
		}

		/**
		 * A null or empty signature means there are no favorites, so the service stops itself.
		 */
		protected void applySignature(String result) {
			super.onPostExecute(result);
			if (TextUtils.isEmpty(result)) {
				stopSelf();
			} else {
				handleSignature(result);
			}
		}

		/**
		 * Each item adds "id|time||", e.g. (3,100) and (8,200) give "3|100||8|200||", trimmed to
		 * "3|100||8|200". An exception after some appends returns what was built so far.
		 */
		protected String buildFavoriteSignature(Void... params) {
			StringBuilder builder = new StringBuilder();
			try {
				List<FavoriteListItem> favoriteItems = U17Comic.getInstance()
						.getFavoriteManager().getFavoriteData();
				// 本地数据库中此时不存在
				if (favoriteItems == null || favoriteItems.size() == 0) {
					// Null leads applySignature to stop the service.
					return null;
				}
				for (FavoriteListItem item : favoriteItems) {
					builder.append(item.getId()).append('|')
							.append(item.getLastUpdateTime()).append("||");
				}
				// 取消builder末尾的多余"||"
				builder.delete(builder.length() - 2, builder.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return builder.toString();
		}
	}
}
