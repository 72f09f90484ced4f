/*
 * Keeps the user's local favorites in two static in-memory collections, a list of items and a set
 * of comic ids, and mirrors changes to them in the database reached through DataBaseUtils. Batch
 * and single loads, inserts, deletes and syncs are passed to FavoriteLoadService as a numeric
 * action code plus a Bundle. Most of those launchers need setHandler to have been called first,
 * because checkHandler throws otherwise. The direct methods write the database synchronously and
 * touch the collections only after a successful write. An item's type drives deletion: type 0 rows
 * are deleted outright, types 1 and 3 are marked 2, and type 2 counts as not favorited.
 */
package com.fenrotor.phone.manager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.FavoriteHistoryItem;
import com.fenrotor.phone.db.entity.FavoriteListItem;
import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.service.FavoriteLoadService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 用户本地收藏管理。
 */
public class FavoriteManager {

	private static FavoriteManager mFavoriteManager = null;
	private static String Tag = FavoriteManager.class.getSimpleName();
	private static boolean isDebug = true;
	//用户本地化的原始收藏数据
	public static ArrayList<FavoriteListItem> mLocalFavoriteListItems = new ArrayList<FavoriteListItem>();
	//本地收藏的漫画ID集合
	public static HashSet<Integer> mLocalFavoriteListItemIds = new HashSet<Integer>();
	//用户本地化加载收藏数据出错误后的返回信息
	public static String loadErrorMessage = "";
	//跟UI相关的异步消息通知
	private Handler handler;
	//用户章节是否有更新
	private boolean isFavoriteItemChapterUpdate = false;
	//标签页面是否需要更新
	private boolean isLabelPageNeedUpdate = false;
	//已阅相关的页面是否需要更新
	private boolean isHistoryPageNeedUpdate = false;
	
	public static final int MESSAGE_FAVORITE_LOAD_START = 1000;
	public static final int MESSAGE_FAVORITE_LOAD_ERROR = 1001;
	public static final int MESSAGE_FAVORITE_LOAD_COMPLETE = 1002;
	public static final int MESSAGE_FAVORITE_INSERT_FAVORITEITMES_COMPLETE = 1003;
	public static final int MESSAGE_FAVORITE_INSERT_SINGLE_FAVORITEITME_COMPLETE = 1004;
	public static final int MESSAGE_FAVORITE_DELETE_FAVORITEITMES_COMPLETE = 1005;
	public static final int MESSAGE_FAVORITE_DELETE_SINGLE_FAVORITEITME_COMPLETE = 1006;
	public static final int MESSAGE_FAVORITE_SYNCHOROUS_START = 1007;
	public static final int MESSAGE_FAVORITE_RETRYLOAD_ERROR = 1008;
	public static final int MESSAGE_FAVORITE_RETRYLOAD_COMPLETE = 1009;
	public static final int MESSAGE_FAVORITE_SYNCHOROUS_ERROR = 1010;
	public static final int MESSAGE_FAVORITE_SYNCHOROUS_COMPLETE = 1011;
	public static final int MESSAGE_FAVORITE_LOGIN_DELETE_CURRUSER_SUCCESS = 1012;
	
	//收藏加载状态
	public FavoriteState state = FavoriteState.initFavoriteCompleted;
	//登录之后用于缓存本地收藏记录
	private ArrayList<FavoriteListItem> preuserSychronizedItems = new ArrayList<FavoriteListItem>(); 
	//收藏封面缓存目录
	private FileCache favoriteCache;
	// 收藏数据操作
	private DataBaseUtils dataBaseUtils;
	
	/**
	 * Each constant carries a mutable code and message. Enum constants are process-wide
	 * singletons, so setCode or setMessage on one changes it for every holder.
	 */
	public enum FavoriteState  {
		initFavoriteStart(0,""),
		initFavoriteError(-1,""),
		initFavoriteCompleted(1,""),
		synchronourFavoriteStart(2,""),
		synchronourFavoriteSuccess(3,""),
		synchronourFavoriteError(4,""),
		retryLoadLocalFavoriteDataStart(5,""),
		retryLoadLocalFavoriteDataError(6,""),
		retryLoadLocalFavoriteDataCompleted(7,"");
		private int code ;
		private String message;
		
		/**
		 * Leaves code 0 and message null. Every constant below uses the two-argument form instead.
		 */
		FavoriteState() {
		}
		FavoriteState(int code,String message) {
			this.code = code;
			this.message = message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		
		public String getMessage() {
			return message;
		}
		
		public int getCode() {
			return code;
		}
		
		public void setCode(int code) {
			this.code = code;
		}
		
		
	}
	
	/**
	 * Both the database and the cover cache come from the U17Comic application singleton, and the
	 * cover cache sits under a fixed subpath.
	 */
	private FavoriteManager() {
		dataBaseUtils = U17Comic.getInstance().getDataBase();
		favoriteCache = U17Comic.getInstance().getFileCache("/sampleapp/favorite/cover");
	}
	/**
	 * 获取单例
	 * @return
	 */
	public static FavoriteManager getInstance() {
		if (mFavoriteManager == null) {
			mFavoriteManager = new FavoriteManager();
		}

		return mFavoriteManager;
	}
	
	/**
	 * 标签页面是否需要更新
	 * @return
	 */
	public boolean isLabelPageNeedUpdate() {
		return isLabelPageNeedUpdate;
	}
	
	public void setLabelPageNeedUpdate(boolean isLabelPageNeedUpdate) {
		this.isLabelPageNeedUpdate = isLabelPageNeedUpdate;
	}
	
	/**
	 * 已阅相关的页面是否需要更新
	 * @return
	 */
	public boolean isHistoryPageNeedUpdate() {
		return isHistoryPageNeedUpdate;
	}

	public void setHistoryPageNeedUpdate(boolean isHistoryPageNeedUpdate) {
		this.isHistoryPageNeedUpdate = isHistoryPageNeedUpdate;
	}

	/**
	 * 收藏章节内容是否有更新
	 * @return
	 */
	public boolean isFavoriteItemChapterUpdate() {
		return isFavoriteItemChapterUpdate;
	}
	
	public void setFavoriteItemChapterUpdate(boolean isFavoriteItemChapterUpdate) {
		this.isFavoriteItemChapterUpdate = isFavoriteItemChapterUpdate;
	}

	
	/**
	 * 获取跟UI相关的异步消息通知
	 * 
	 * @return
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 设置跟UI相关的异步消息通知
	 * 
	 * @param handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}


	/**
	 * 获取收藏内存数据
	 * 
	 * @return
	 */
	public ArrayList<FavoriteListItem> getFavoriteData() {
		return mLocalFavoriteListItems;
	}

	/**
	 * 设置User收藏内存数据
	 * 
	 * @param resultItems
	 */
	public void setFavoriteData(ArrayList<FavoriteListItem> resultItems) {
		// A null or empty argument leaves the current data untouched, so this cannot clear
		// favorites. The list is replaced, but the id set is only added to. For example, a set {5}
		// with new data holding id 7 of type 0 becomes {5, 7}.
		if (resultItems != null && resultItems.size() != 0) {
			mLocalFavoriteListItems.clear();
			mLocalFavoriteListItems.addAll(resultItems);
			FavoriteListItem favoriteListItem;
			for (Iterator<FavoriteListItem> iterator = resultItems.iterator(); iterator
					.hasNext();) {
				favoriteListItem = iterator.next();
				// Items must have a non-null type here, because intValue is called on it. Type 2
				// items go into the list but not into the id set.
				if (favoriteListItem != null
						&& favoriteListItem.getType().intValue() != 2)
					mLocalFavoriteListItemIds.add(favoriteListItem.getId());
			}
		}
	}
	
	/**
	 * 删除部分收藏
	 * 
	 * @param resultItems
	 */
	public void removeFavoriteData(ArrayList<FavoriteListItem> resultItems) {
		if (resultItems != null && resultItems.size() != 0) {
			// removeAll matches by FavoriteListItem equality. The id is removed for every non-null
			// argument item, even one that was not found in the list.
			mLocalFavoriteListItems.removeAll(resultItems);
			FavoriteListItem favoriteListItem;
			for (Iterator<FavoriteListItem> iterator = resultItems.iterator(); iterator
					.hasNext();) {
				favoriteListItem = iterator.next();
				if (favoriteListItem != null){
				mLocalFavoriteListItemIds.remove(favoriteListItem.getId());
				}
			}
		}
	}
	
	/**
	 * 查询是否收藏
	 * 
	 * @param comicId
	 */
	public boolean isFavoriteExsits(int comicId) {
		// Passes 0 as the second argument to getIsFavorite. Without a database it reports false.
		if (dataBaseUtils != null) {
			return dataBaseUtils.getIsFavorite(comicId, 0);
		}

		return false;
	}

	/**
	 * 初始化FavoriteManage Manager
	 * 
	 * @param context
	 * @param isSynchronize
	 */
	public void loadFavoriteData(Context context, boolean isSynchronize) {
		// checkHandler throws before anything is queued. isSynchronize selects action 10006,
		// otherwise 10001.
		checkHandler();
		if (isSynchronize) {
			FavoriteLoadService.launch(context, 10006, null);
		} else {
			FavoriteLoadService.launch(context, 10001, null);
		}
	}

	public void synchroFavoriteData(Context context) {
		checkHandler();
		Bundle bundle = new Bundle();
		// Passes the shared static list under key "data" with action 10007.
		bundle.putParcelableArrayList("data", mLocalFavoriteListItems);
		FavoriteLoadService.launch(context, 10007, bundle);
	}

	public void synchroFavoriteSingleData(Context context,
			FavoriteListItem favoriteItem) {
		// This launcher does not call checkHandler, so it works without a handler.
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", favoriteItem);
		FavoriteLoadService.launch(context, 10008, bundle);
	}
	/**
	 * 插入批量收藏项目
	 * @param context
	 * @param replaceFavoriteItems
	 */
	public void insertFavoriteItemsData(Context context,
			ArrayList<FavoriteListItem> replaceFavoriteItems) {
		// Like the other launchers below, this sends a distinct action code and puts its items
		// under key "data".
		checkHandler();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("data", replaceFavoriteItems);
		FavoriteLoadService.launch(context, 10002, bundle);
	}

	/**
	 * 插入单项收藏项目
	 * @param context
	 * @param favoriteListItem
	 */
	public void insertFavoriteItemData(Context context,
			FavoriteListItem favoriteListItem) {
		checkHandler();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", favoriteListItem);
		FavoriteLoadService.launch(context, 10003, bundle);
	}

	/**
	 * 删除批量收藏项目
	 * @param context
	 * @param replaceFavoriteItems
	 */
	public void deleteFavoriteItemsData(Context context,
			ArrayList<FavoriteListItem> replaceFavoriteItems) {
		checkHandler();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("data", replaceFavoriteItems);
		FavoriteLoadService.launch(context, 10004, bundle);
	}
	/**
	 * 删除单项收藏项目
	 * @param context
	 * @param favoriteListItem
	 */
	public void deleteSingleFavoriteItemData(Context context,
			FavoriteListItem favoriteListItem) {
		checkHandler();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", favoriteListItem);
		FavoriteLoadService.launch(context, 10005, bundle);
	}
	/**
	 * 添加收藏同步标志
	 * @param favoriteItem
	 */
	public boolean addToSynchronize(FavoriteListItem favoriteItem){
		// A null item, or an item of type 0, 1 or 2, returns false and is not changed. Any other
		// type, such as 3, is reset to 0 and written, and the database result is returned. The
		// in-memory object keeps type 0 even if the write fails.
		boolean update = false;
		if(favoriteItem != null){
			switch (favoriteItem.getType()) {
			case 0:
			case 1:
			case 2:
				break;
			default:
				favoriteItem.setType(0);
				update = dataBaseUtils.updataFavoriteListItem(favoriteItem);
				break;
			}
		}
		return update;
	}
	/**
	 * 添加收藏删除标志
	 * @param favoriteItem
	 */
	public boolean cancelSynchronize(FavoriteListItem favoriteItem){
		// Types 2 and 3 are left as they are and return false. Any other type, for example 0 or 1,
		// becomes 3 in memory before the database update, whatever that update returns.
		boolean update = false;
		if(favoriteItem != null){
			switch (favoriteItem.getType()) {
			case 3:
			case 2:
				break;
			default:
				favoriteItem.setType(3);
				update = dataBaseUtils.updataFavoriteListItem(favoriteItem);
				break;
			}
		}
		return update;
	}
	/**
	 * 下载收藏封面资源到本地
	 * 
	 * @param context
	 * @param cacheUrl
	 * @param cache
	 */
	private void downloadCoverToFavariteCache(Context context,
			String cacheUrl, FileCache cache) {
		 // Runs without waiting for a result, and nothing reports back. The bytes are cached under
		 // the cover URL, the same key deleteFavoriteItem later removes.
		 new DownloadCoverTask(this,context,cache).execute(cacheUrl);
	}

	/**
	 * 删除用户收藏项目
	 * 
	 * @param context
	 * @param favoriteListItem
	 */
	public boolean deleteFavoriteItem(Context context,
			FavoriteListItem favoriteListItem) {
		// A type 0 item is deleted from the database and dropped from both collections. A type 1
		// or 3 item instead becomes type 2 with an add time in epoch seconds and is updated, so it
		// stays in the list but leaves the id set. A null item or any other type returns false.
		boolean success = false;
		if (favoriteListItem != null
				&& favoriteListItem.getType().intValue() == 0) {
			success = deleteLocalFavoriteItem(favoriteListItem);
			if (success) {
				mLocalFavoriteListItems.remove(favoriteListItem);
				mLocalFavoriteListItemIds.remove(favoriteListItem.getId());
			}
		} else if (favoriteListItem != null
				&& (favoriteListItem.getType().intValue() == 1 || favoriteListItem
						.getType().intValue() == 3)) {
			favoriteListItem.setType(2);
			favoriteListItem.setAddTime(System.currentTimeMillis() / 1000l);// 进入删除队列前保持最新的时间
			success = updateFavoriteItem(favoriteListItem);
			if (success) {
				mLocalFavoriteListItemIds.remove(favoriteListItem.getId());
			}
		}

		// The cached cover is removed only after a successful database change. Cache errors are
		// printed and do not affect the returned value.
		if (success) {
			try{
				favoriteCache.remove(favoriteListItem.getCover());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return success;
	}
	
	/**
	 * 删除单个漫画收藏
	 * 
	 * @param comics
	 */
	public boolean deleteFavoriteItem(Context context,
			ComicDetail comics) {
		// Finds the comic in memory by id, and if several items match, the last one wins. If none
		// matches, it builds an unsaved type 0 item from the comic details, which the delegated
		// overload then deletes from the database by that item. If that build fails, null is
		// passed on and false comes back.
		boolean success = false;
		if(comics == null || comics.getComicId() == null)
		{
			return success;
		}
		
		if (mLocalFavoriteListItems == null) {
			return success;
		} else {
			FavoriteListItem favoriteListItem = null;
			final int comicId = comics.getComicId();
			for (FavoriteListItem item : mLocalFavoriteListItems) {
				if (comicId == item.getId()) {
					favoriteListItem = item;
				}
			}
			if(favoriteListItem == null)
			{
				final FavoriteListItem favoriteListItem2 = getComicFavoriteListItem(comics,null,false);
				if(favoriteListItem2 != null)
				{
					favoriteListItem = favoriteListItem2;
				}
			}
			success = deleteFavoriteItem(context,favoriteListItem);
		}

		return success;
	}

	/**
	 * 插入或者更新本地数据
	 * 
	 * @param comics
	 */
	public boolean insertOrUpdateFavoriteItem(Context context,
			ComicDetail comics, boolean correspond) {
		boolean success = false;
		if(comics == null || comics.getComicId() == null)
		{
			return success;
		}
		FavoriteListItem favoriteListItem = null;

		if (mLocalFavoriteListItems != null) {
			// Null items and null ids are skipped, and the last item whose id equals the comic id
			// is kept.
			for (FavoriteListItem item : mLocalFavoriteListItems) {
				if (item != null && item.getId() != null
						&& item.getId().intValue() == comics.getComicId()) {
					favoriteListItem = item;
				}
			}
		}

		// A type 2 item is revived to type 0 in place and stays in memory. Its id is added back
		// to the id set.
		if (favoriteListItem != null
				&& favoriteListItem.getType().intValue() == 2) {
			favoriteListItem.setType(0);
			success = dataBaseUtils.updataFavoriteListItem(favoriteListItem);
			if (success) {
				mLocalFavoriteListItemIds.add(favoriteListItem.getId());
			}
		} else if (favoriteListItem != null) {
			success = dataBaseUtils.insert(favoriteListItem);
			if (success) {
				mLocalFavoriteListItems.add(favoriteListItem);
				mLocalFavoriteListItemIds.add(favoriteListItem.getId());
			}
		} else {
			// With no match in memory, a new item is built with type 2 when correspond is true and
			// type 0 otherwise. A failed build, such as for an empty chapter list, returns false.
			// Only this path starts a cover download.
			final FavoriteListItem newfavoriteListItem =  getComicFavoriteListItem(
					comics, null, correspond);
			success = newfavoriteListItem != null && dataBaseUtils.insert(newfavoriteListItem);
			if (success) {
				mLocalFavoriteListItems.add(newfavoriteListItem);
				mLocalFavoriteListItemIds.add(newfavoriteListItem.getId());

				//下载封面
				downloadCoverToFavariteCache(context,newfavoriteListItem.getCover(),favoriteCache);
			}
		}
		return success;
	}

	/**
	 * 更新收藏信息
	 */
	public boolean updateFavoriteItem(FavoriteListItem favoriteListItem) {
		// Returns false for null and otherwise passes on the database result. Neither in-memory
		// collection is changed.
		boolean update = false;
		if (favoriteListItem == null) {
			return update;
		}
		update = dataBaseUtils.updataFavoriteListItem(favoriteListItem);
		return update;
	}

	
	/**
	 * 删除本地数据
	 * 
	 * @param favoriteListItem
	 */
	private boolean deleteLocalFavoriteItem(FavoriteListItem favoriteListItem) {
		boolean success = false;
		success = dataBaseUtils.delete(favoriteListItem);
		return success;
	}
	
	/**
	 * 判断漫画是否有收藏记录
	 * 
	 * @param comicId
	 * @return
	 */
	public VisitResult isCurrentComicFavoriteItem(int comicId) {
		// On a database error the result has code -1 and the exception message. Otherwise it has
		// code 1 and a Boolean: false when no row exists or the row has type 2, and true
		// otherwise, including when the row's type is null.
		VisitResult baseResult = new VisitResult();
		FavoriteListItem favoriteListItem;
		try {
			favoriteListItem = (FavoriteListItem) dataBaseUtils.selectByItemId(comicId,
					FavoriteListItem.class);
		} catch (U17DbException ex) {
			ex.printStackTrace();
			baseResult.setCode(-1);
			baseResult.setMessage(ex.getMessage());
			return baseResult;
		}
		baseResult.setCode(1);
		if (favoriteListItem == null 
				|| (favoriteListItem.getType() != null 
				&& favoriteListItem.getType().intValue() == 2)) {
			baseResult.setResult(false);
		} else {
			baseResult.setResult(true);
		}

		return baseResult;
	}

	/**
	 * 获取用户本地收藏数据
	 * 
	 * @param comics
	 * @param historyItem
	 * @param isCorrespond
	 *            数据是否一一对应
	 * @return
	 */
	private FavoriteListItem getComicFavoriteListItem(ComicDetail comics,
			FavoriteHistoryItem historyItem, boolean isCorrespond) {

		// Builds an item that has not been saved, with change state 0 and an add time in epoch
		// seconds. Both callers in this class pass a null history item, so the first-chapter
		// branch is the one they reach.
		FavoriteListItem localfavoriteListItem = null;
		if (comics == null) {
			return localfavoriteListItem;
		}

		int lastReadCapterId = -1;
		localfavoriteListItem = new FavoriteListItem();
		
		//漫画ID
		localfavoriteListItem.setId(comics.getComicId());
		//漫画更新状态
		localfavoriteListItem.setChangeState(0);
		//漫画封面
		localfavoriteListItem.setCover(comics.getCover());
		localfavoriteListItem.setAddTime(System.currentTimeMillis() / 1000l);
		
		if (isCorrespond) {
			// 一一对应设为以删除状态
			localfavoriteListItem.setType(2);
		} else {
			localfavoriteListItem.setType(0);
		}
		//最近更新章节名称
		localfavoriteListItem.setLastUpdateChapterName(comics.getLatestUpdateChapterName());
		//漫画名
		localfavoriteListItem.setName(comics.getName());

		// The last-read id comes from the history item, and its name is looked up in the chapter
		// list. For example, history chapter 42 with chapters 41 and 42 gives the name of chapter
		// 42. When no chapter matches, the name stays an empty string.
		if (!DataTypeUtils.isEmpty(historyItem)) {
			lastReadCapterId = historyItem.getChapterId();
			List<Chapter> chapterArr = comics.getChapterList();

			String lastReadCapterName = "";
			for (int i = 0; i < chapterArr.size(); i++) {
				Chapter tmpChapter = chapterArr.get(i);
				if (lastReadCapterId == tmpChapter.getChapterId()) {
					lastReadCapterName = tmpChapter.getChapterName();
					break;
				}
			}
			//观看的章节id
			localfavoriteListItem.setLastReadChapterId(lastReadCapterId);
			//观看的章节名称
			localfavoriteListItem.setLastReadChapterName(lastReadCapterName);
		} else {
			// Without history, the first chapter is used. An empty chapter list gives null.
			if (comics.getChapterList().isEmpty()) {
				return null;
			}
			// Uses the first entry of the chapter list as it is ordered, and gives it an empty
			// chapter name.
			lastReadCapterId = comics.getChapterList()
					.get(0).getChapterId();
			localfavoriteListItem.setLastReadChapterId(lastReadCapterId);
			localfavoriteListItem.setLastReadChapterName("");
		}

		return localfavoriteListItem;
	}
	/**
	 * 检查Handler是否已设置
	 */
	private void checkHandler() {
		// Guards every service launcher except synchroFavoriteSingleData, so a missing handler
		// fails at the call site rather than later.
		if (handler == null) {
			throw new IllegalArgumentException(
					"handler not exsited");
		}
	}

	/**
	 * 删除用户收藏
	 * 
	 * @param comicId
	 */
	public boolean deleteFavoriteItem(Context context, int comicId) {
		// Looks the row up in the database, not in memory. Lookup errors are printed, and false is
		// returned.
		boolean success = false;
		try {
			FavoriteListItem favoriteListItem = dataBaseUtils
					.getFavoriteItemsById(comicId);
			if (favoriteListItem != null) {
				success = deleteFavoriteItem(context, favoriteListItem);
			}
		} catch (U17DbException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Writes one line per item in the form id,name,type, each ending with "\n\r". A null list
	 * gives an empty string.
	 */
	private String printSet(List<FavoriteListItem> set) {
		if(set ==null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for(FavoriteListItem item : set) {
			sb.append(item.getId());
			sb.append(",");
			sb.append(item.getName());
			sb.append(",");
			sb.append(item.getType());
			sb.append("\n\r");
		}
		return sb.toString();
	}
	
	
	/**
	 * 恢复登录前本地收藏数据
	 */
	public void resumePreUserFavoriteData(Context context) {
		// Needs a handler, because insertFavoriteItemsData calls checkHandler. The in-memory
		// collections are updated right after queuing, without waiting for the service to finish,
		// and the id of every non-null item is added whatever its type.
		if (DataTypeUtils.isEmpty(preuserSychronizedItems)) {
			return;
		}
		//重新添加已登录前本地的收藏
		insertFavoriteItemsData(context, preuserSychronizedItems);
		
		mLocalFavoriteListItems.addAll(preuserSychronizedItems);
		
		final Iterator<FavoriteListItem> iterator =  preuserSychronizedItems.iterator();
		FavoriteListItem tmpFavoriteListItem;
		while (iterator.hasNext()) {
			tmpFavoriteListItem = iterator.next();
			if (tmpFavoriteListItem != null)
				mLocalFavoriteListItemIds.add(tmpFavoriteListItem.getId());
		}

	}
}
