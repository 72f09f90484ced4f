/*
 * Keeps an in-memory cache of per-chapter praise, comment and share counts, keyed by chapter id
 * and backed by database rows stored with tag 0. It notifies registered listeners when the cache
 * is loaded or changes. startInitData fills praiseMap once through a background visitor. List
 * loads merge server counts into the map and then write them back in one background batch.
 * Comment, share and praise events adjust a cached entry, persist it and notify listeners, and a
 * praise toggle also sends a like request whose reply replaces the cached counts.
 */
package com.fenrotor.phone.manager;

import android.content.Context;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.BaseVisitor;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.model.PraiseItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendPagePraiseManager {
	private String Tag = RecommendPagePraiseManager.class.getSimpleName();
	/**
	 * Keyed by chapter id; the values are the same objects later passed to the database calls, so
	 * in-place edits here change what those writes store.
	 */
	public HashMap<Integer, LocalPraiseData> praiseMap = new HashMap<Integer, LocalPraiseData>();
	private String TAG_VISITOR_INIT = "init_all";
	
	private List<OnItemStateChangeListener> listeners = new ArrayList<OnItemStateChangeListener>();
	private DataBaseUtils mDataBaseUtils;
	/**
	 * Set while a like request is in flight; submitPraise ignores every call until that request's
	 * success or error callback clears it.
	 */
	boolean isLoading = false;	//是否正在提交点赞
	/**
	 * Reads all local praise rows with tag 0 on the visitor's thread and hands the list to the
	 * listener that startInitData attaches.
	 */
	class GetLocalPraiseData extends BaseVisitor<List<LocalPraiseData>>{

		GetLocalPraiseData(Context context) {
			super(context);
		}

		@Override
		protected VisitResult onVisitor() {
			List<LocalPraiseData> items = mDataBaseUtils.getLocalPraiseItemsByTag(0);
			VisitResult result = new VisitResult();
			result.setCode(1);
			result.setResult(items);
			setResult(items);
			sendCompleteMsg();
			return result;
		}
		
	}
	
	public RecommendPagePraiseManager(){
		mDataBaseUtils = U17Comic.getInstance().getDataBase();
	}
	
	public void registerListener(OnItemStateChangeListener l){
		listeners.add(l);
	}
	
	public void unregisterListener(OnItemStateChangeListener l){
		if(!DataTypeUtils.isEmpty(listeners) && l != null){
			listeners.remove(l);
		} 
	}
	
	final void reportDataInited(){
		if(!DataTypeUtils.isEmpty(listeners)){
			for (OnItemStateChangeListener iStateChangeListener : listeners) {
				iStateChangeListener.onPraiseDataInited();
			}
		} 
	}
	
	final void reportDataChanged(){
		if(!DataTypeUtils.isEmpty(listeners)){
			for (OnItemStateChangeListener iStateChangeListener : listeners) {
				iStateChangeListener.onItemStateChanged();
			}
		} 
	}
	
	public void startInitData(){
		// Once the map holds any entry, listeners are told at once and nothing is reloaded from
		// the database.
		if(praiseMap != null && praiseMap.size() != 0){
			/*已经有缓存数据*/
			reportDataInited();
		} else if(!U17Comic.getInstance().getSingleDsStrategy().isExists(TAG_VISITOR_INIT)){
			GetLocalPraiseData getLocalPraiseData = new GetLocalPraiseData(U17Comic.getInstance());
			getLocalPraiseData.setAsynVisitor(true);
			getLocalPraiseData.setTag(TAG_VISITOR_INIT);
			getLocalPraiseData.setVisitorListener(new Visitor.SimpleVisitorListener<List<LocalPraiseData>>() {

				@Override
				public void onCompelete(Object sender,
						List<LocalPraiseData> result) {
					// Rows are keyed by chapter id, so a later row for the same chapter replaces
					// an earlier one in the map.
					if(!DataTypeUtils.isEmpty(result)){
						for (LocalPraiseData iLocalPraiseData : result) {
							praiseMap.put(iLocalPraiseData.getChapterId(), iLocalPraiseData);
						}
					}
					reportDataInited();
				}

				@Override
				public void onError(Object sender, int code, String msg) {
					// Listeners are told that loading finished even on failure, in which case the
					// map stays empty.
					reportDataInited();
				}
			});
			U17Comic.getInstance().getSingleDsStrategy().startVisitor(getLocalPraiseData);
		}
	}
	
	public LocalPraiseData getRecommendItem(int chapterId){
		LocalPraiseData recommendItem = praiseMap.get(chapterId);
		return recommendItem;
	} 
	
	
	/**
	 * 内存中没有该章节的数据时，用给定的数据创建新的数据项
	 */
	public void onNewDataLoaded(int comicId,int chapterId, int commentNum, int shareNum, int totalPraise){
		// An existing entry is kept as is, counts and praised flag included; the given counts only
		// seed a new, unpraised entry. Nothing is written to the database here.
		LocalPraiseData recommendItem = praiseMap.get(chapterId);
		if(recommendItem == null){
			/*创建新的数据项保存*/
			recommendItem = new LocalPraiseData();
			recommendItem.tag = 0;
			recommendItem.comicId = comicId;
			recommendItem.chapterId = chapterId;
			recommendItem.isPraised = 0;
			recommendItem.totalComment = commentNum;
			recommendItem.totalPraise = totalPraise;
			recommendItem.totalShare = shareNum;
		} 
		praiseMap.put(chapterId, recommendItem);
	}
	
	/**
	 * Unlike onNewDataLoaded, this always overwrites the comment, share and praise totals but
	 * keeps an existing praised flag; the change stays in memory until a database write.
	 */
	public void updateLocalStateData(int comicId,int chapterId, int commentNum, int shareNum, int totalPraise){
		LocalPraiseData recommendItem = praiseMap.get(chapterId);
		if(recommendItem == null){
			/*创建新的数据项保存*/
			recommendItem = new LocalPraiseData();
			recommendItem.tag = 0;
			recommendItem.comicId = comicId;
			recommendItem.chapterId = chapterId;
			recommendItem.isPraised = 0;
		} 
		recommendItem.totalComment = commentNum;
		recommendItem.totalPraise = totalPraise;
		recommendItem.totalShare = shareNum;
		praiseMap.put(chapterId, recommendItem);
	}
	
	
	/**
	 * 先在本地写入点赞相关的数据，再异步将信息写入数据库中
	 * @param comicListResults
	 */
	public void updateStateDataToDb(List<ComicListItem> comicListResults){
		if(!DataTypeUtils.isEmpty(comicListResults)){
			// Each entry added is the map's own object, already updated by updateLocalStateData,
			// so the batch write stores the merged counts.
			List<LocalPraiseData> modifedDatas = new ArrayList<LocalPraiseData>();
			for (ComicListItem iComicListItem : comicListResults) {
				
				/*先更新本地，再一次性更新数据库*/
				updateLocalStateData(iComicListItem.getComicId(),iComicListItem.getCharpterId(), iComicListItem.getCommentTotal(),
						iComicListItem.getSharetTotal(), iComicListItem.getPraiseTotal());
				LocalPraiseData item = this.getRecommendItem(iComicListItem.getCharpterId());
				modifedDatas.add(item);
			}
			// Listeners hear of the change only after the background updateItems call completes;
			// on error they are not notified, and the map keeps the new counts.
			if(!DataTypeUtils.isEmpty(modifedDatas)){
				UpdateRecommendItemStateVisitor updateRecommendItemStateVisitor = new UpdateRecommendItemStateVisitor(U17Comic.getInstance(),modifedDatas);
				updateRecommendItemStateVisitor.setAsynVisitor(true);
				updateRecommendItemStateVisitor.setVisitorListener(new Visitor.SimpleVisitorListener() {

					@Override
					public void onCompelete(Object sender, Object result) {
						reportDataChanged();
					}

					@Override
					public void onError(Object sender, int code, String msg) {
					}
				});
				U17Comic.getInstance().getSingleDsStrategy().startVisitor(updateRecommendItemStateVisitor);
			}
		}
	}
	
	/**
	 * 由名取义啊，评论成功时调用次事件
	 * @param chapterId
	 */
	public void onCommentSucc(int chapterId){
		// Only chapters already cached are counted; the increment is written to the database, and
		// listeners are notified whatever that write returns.
		LocalPraiseData localItem = praiseMap.get(chapterId);
		if(localItem != null){
			localItem.totalComment = localItem.totalComment + 1;
			updatePraiseData(localItem);
			reportDataChanged();
		}
	}
	
	/**
	 * 由命名可以看出、本事件应该在分享界面回调函数中调用分享成功时调用
	 * @param chapterId
	 */
	public void onShareSucc(int chapterId){
		// -1 means no chapter was set for the share, so the call is ignored.
		if(chapterId != -1){
			LocalPraiseData localItem = praiseMap.get(chapterId);
			if(localItem != null){
				localItem.totalShare = localItem.totalShare + 1;
				updatePraiseData(localItem);
				reportDataChanged();
			}
		} 
	}
	
	
	/**
	 * 切换点赞状态，先写入本地数据库，成功后再提交到服务器
	 */
	public void submitPraise(final int comicId, final int chapterId){
		if(!isLoading){
			LocalPraiseData localPraiseItme = praiseMap.get(chapterId);
			if(localPraiseItme != null){
				// Toggles the flag: 0 becomes 1, and any other value becomes 0.
				int isPraised =  localPraiseItme.isPraised;
				if(isPraised == 0){
					isPraised = 1;
				} else {
					isPraised = 0;
				}
				
				// The same value is added to the cached total on praise and sent with the request;
				// an unpraise always subtracts exactly 1.
				final int num = DataTypeUtils.getRandom(1, 2);
				localPraiseItme.isPraised = isPraised;
				if(isPraised == 0){
					localPraiseItme.totalPraise = localPraiseItme.totalPraise - 1;
				} else {
					localPraiseItme.totalPraise = localPraiseItme.totalPraise + num;
				}
				// Example: a praised entry with total 0 toggles to unpraised and drops to -1, so
				// the total is clamped to 0 and the flag is kept at 0.
				if(localPraiseItme.totalPraise < 0){
					localPraiseItme.totalPraise = 0;
					localPraiseItme.isPraised = 0;
				}
				// The server request goes out only when the database update reports success;
				// otherwise the in-memory change is kept and listeners are only notified.
				boolean dataChanged = updatePraiseData(localPraiseItme);
				if(dataChanged){
					isLoading = true;
					ApiRequests.requestComicLike(new Visitor.SimpleVisitorListener() {

						@Override
						public void onCompelete(Object sender, Object result) {
							PraiseItem itemResult = (PraiseItem)result;
							int totalComment = itemResult.getTotalComment();
							int totalShare = itemResult.getTotalShare();
							int totalPraise = itemResult.getTotalPraise();
							// -1 counts in the reply are stored as 0; the reply's totals then
							// overwrite the cached ones in memory only, not in the database.
							if(totalComment == -1){
								totalComment = 0;
							}
							
							if(totalShare == -1){
								totalShare = 0;
							}
							
							if(totalPraise == -1){
								totalPraise = 0;
							}
							
							updateLocalStateData(comicId,chapterId, totalComment, totalShare, totalPraise);
			            	isLoading = false;
			            	reportDataChanged();
						}

						@Override
						public void onError(Object sender, int code, String msg) {
							// Only the in-flight flag is cleared here; listeners are not notified.
							isLoading = false;
						}
					}, U17Comic.getInstance(), comicId, chapterId, isPraised, num);
				} else {
					reportDataChanged();
				}
			}
		}
	}
	
	/**
	 * Returns false for null without touching the database; otherwise returns the result of
	 * DataBaseUtils.update.
	 */
	private boolean updatePraiseData(LocalPraiseData LocalPraiseItem){
		if(LocalPraiseItem == null){
			return false;
		}
		return mDataBaseUtils.update(LocalPraiseItem);
	}
	
	/**
	 * Inserts only when no tag-0 row exists for the item's chapter, so repeated calls for one
	 * chapter add a single row; praiseMap is not touched.
	 */
	public void insertPraiseDataIfNull(LocalPraiseData LocalPraiseItem){
		if(LocalPraiseItem != null){
			boolean isExsit = mDataBaseUtils.isLocalPraiseItemExsit(LocalPraiseItem.getChapterId(), 0);
			if(!isExsit){
				mDataBaseUtils.insert(LocalPraiseItem);
			}
		}
	}
	
	/**
	 * Writes the given entries in one updateItems call on the visitor's thread and always reports
	 * code 1 to its listener.
	 */
	class UpdateRecommendItemStateVisitor extends BaseVisitor{
		private List<LocalPraiseData> items;
		UpdateRecommendItemStateVisitor(Context context,List<LocalPraiseData> items){
			super(context);
			this.items = items;
		}

		@Override
		protected VisitResult onVisitor() {
			VisitResult result = new VisitResult();
			result.setCode(1);
			if(!DataTypeUtils.isEmpty(items)){
				mDataBaseUtils.updateItems(items);
			}
			setResult(result);
			sendCompleteMsg();
			return result;
		}
	}
	
	/**
	 * onPraiseDataInited fires when startInitData ends, whether the load succeeded, failed or the
	 * cache was already filled; onItemStateChanged fires after later count or praise changes.
	 */
	public interface OnItemStateChangeListener{
		public void onItemStateChanged();
		public void onPraiseDataInited();
	}
	
	public void onDestroy(){
		
	}
}
