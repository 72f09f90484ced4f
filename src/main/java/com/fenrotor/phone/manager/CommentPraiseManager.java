/*
 * Tracks which comments the user has liked in one chapter, using a single shared instance that
 * holds a map from comment id to like record, backed by a local database.
 * refreshCommentPraiseFromDB loads a chapter's likes into the map, and submitCommentParserToNet
 * toggles a like by checking that map. With a network, the change goes to the database and the
 * map, and then to the server, with a flag blocking a second submit until the reply. Without one,
 * only the map changes. A registered listener hears of local and server completion.
 */
package com.fenrotor.phone.manager;

import android.content.Context;

import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.model.BaseCacheable;
import com.fenrotor.phone.model.CommentPraiseItem;

import java.util.HashMap;
import java.util.List;

/**
 * 提交评论点赞操作
 */
public class CommentPraiseManager{
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CommentPraiseManager mCommentPraiseManager;
	// 表中记录章节点赞的tag字段的值：评论点赞:1 ,章节点赞:0
	public static int TAG_CHAPTER_PRAISE = 0;
	/**
	 * The database query and delete below pass the literal 1, matching this value.
	 */
	public static int TAG_COMMENT_PRAISE = 1;
	/**
	 * Keyed by comment id. refreshCommentPraiseFromDB returns this same object to callers.
	 */
	public HashMap<Integer,LocalPraiseData> praiseMap;
	private DataBaseUtils mDataBaseUtils;
	private Context mContext;
	// 是否正在提交点赞(防止重复提交)
	boolean isPraiseing;
	CommentPraiseListener mCommentPraiseListener;
	
	private CommentPraiseManager(){
		isPraiseing = false;
		praiseMap = new HashMap<Integer, LocalPraiseData>();
		mDataBaseUtils = U17Comic.getInstance().getDataBase();
	}
	public static CommentPraiseManager getInstance(Context context){
		if(mCommentPraiseManager == null){
			mCommentPraiseManager = new CommentPraiseManager();
		}
		// Every call replaces the context, so the most recent caller's context is used for network
		// checks and requests.
		mCommentPraiseManager.mContext = context;
		return mCommentPraiseManager;
	}
	/**
	 * 提交点赞数据到网络
	 * @param commentId
	 * @param chapterId
	 */
	public void submitCommentParserToNet(int commentId,int chapterId){
		int commentOption =0;// 0:取消点赞操作   1：点赞操作
		// The toggle depends on the map, so the chapter's likes must be loaded first or a liked
		// comment is liked again.
		if(!praiseMap.containsKey(commentId)){// 存在点赞信息，则取消点赞commentOption==0，
			commentOption =1;// 否则点赞
		}
		if(ContextUtil.isNetWorking(mContext)){// 有网络存网络
			submitCommentParserToNet(commentId,commentOption,chapterId);
		}else{// 没有网络只更新内存
			updatePraiseTolocal(commentId,commentOption,chapterId);
		}
	}
	/**
	 * 评论点赞数据提交到网络
	 * @param commentId 评论id
	 * @param commentOption 点赞或取消赞(1 赞 0 取消赞)
	 * @param chapterId 章节id
	 */
	private void submitCommentParserToNet(final int commentId,final int commentOption,final int chapterId){
		// While a request is pending, further calls are dropped with no database write and no
		// callback.
		if(!isPraiseing){
			isPraiseing = true;
			// 首先将数据保存到本地数据库
			updatePraiseToDao(commentId, commentOption, chapterId);
			
			// The database and map already hold the change before the request is sent, so they
			// keep it even if the server call fails.
			ApiRequests.requestCommentLike(new Visitor.SimpleVisitorListener<CommentPraiseItem>() {

				@Override
				public void onCompelete(Object caller, CommentPraiseItem result) {
					isPraiseing = false;
					if (mCommentPraiseListener != null)
						mCommentPraiseListener.onCommentPraiseNetComplete(commentId,chapterId,commentOption,result);
				}

				@Override
				public void onError(Object caller, int code, String msg) {
					// The error only clears the flag; the local change stays and the listener is
					// not told.
					isPraiseing = false;
					
				}
			}, mContext, commentId, commentOption);

		}
	}
	/**
	 * 评论点赞数据只更新到内存
	 * @param commentId 评论id
	 * @param commentOption 点赞或取消赞(1 赞 0 取消赞)
	 * @param chapterId 章节id
	 */
	private void updatePraiseTolocal(int commentId,int commentOption,int chapterId){
		// 点赞
		if(commentOption == 1){
			LocalPraiseData praisedata = new LocalPraiseData();
			praisedata.setChapterId(chapterId);
			// The comment id is stored in the comic id field, and getCommentPraiseMap reads it
			// back from there as the key.
			praisedata.setComicId(commentId);
			praisedata.setTag(TAG_COMMENT_PRAISE);
			// Offline likes live only in the map, so the next refresh from the database discards
			// them.
			praiseMap.put(commentId, praisedata);
			if (mCommentPraiseListener != null)
				mCommentPraiseListener.onCommentPraiseDBComplete(commentId,commentOption);
		}else{// 取消赞
			if(praiseMap.containsKey(commentId)){
				praiseMap.remove(commentId);
			}
			if (mCommentPraiseListener != null)
				mCommentPraiseListener.onCommentPraiseDBComplete(commentId,commentOption);
		}
	}
	
	/**
	 * @param commentId
	 * @param commentOption
	 * @param chapterId
	 */
	private void updatePraiseToDao(int commentId, int commentOption, int chapterId) {
		// 点赞
		if(commentOption == 1){
			LocalPraiseData praisedata = new LocalPraiseData();
			praisedata.setChapterId(chapterId);
			praisedata.setComicId(commentId);
			praisedata.setTag(TAG_COMMENT_PRAISE);
			// The insert result is not checked; the map and listener are updated either way.
			mDataBaseUtils.insert(praisedata);//comicId存的是commentId
			praiseMap.put(commentId,praisedata);
			if (mCommentPraiseListener != null)
				mCommentPraiseListener.onCommentPraiseDBComplete(commentId,commentOption);
		}else{// 取消赞
			boolean isdeleteSuccess = false;
			LocalPraiseData data = praiseMap.get(commentId);
			if (data != null) {
				// The listener and map are updated only if the delete reports success, so a failed
				// delete leaves the comment liked.
				isdeleteSuccess = mDataBaseUtils.deleteLocalPraiseItem(data.getComicId(), 1);
			}
			if(isdeleteSuccess){
				if(praiseMap.containsKey(commentId)){//删除内存中点赞的评论
					praiseMap.remove(commentId);
				}
				if (mCommentPraiseListener != null)
					mCommentPraiseListener.onCommentPraiseDBComplete(commentId,commentOption);
			}				
		}
	}

	/**
	 * 从数据库重新加载指定章节的评论点赞数据
	 */
	public HashMap<Integer,LocalPraiseData> refreshCommentPraiseFromDB(int chapterId) {
        // Clearing and refilling keeps the same map object, so callers holding it see the new
        // contents.
        if(praiseMap.size()>0){
        	praiseMap.clear();
        }
        // 每次都刷新查询一下最新的
        praiseMap.putAll(getCommentPraiseMap(chapterId));
		return praiseMap;		
	}
	
	/**
	 * 获取当前阅读章节的评论点赞数据
	 * @return 返回本地数据库中该章节的评论点赞数据
	 */
	private HashMap<Integer,LocalPraiseData> getCommentPraiseMap(int currentChapterId){
		List<LocalPraiseData> localPraiseList = null;
		HashMap<Integer,LocalPraiseData> praiseMap = new HashMap<Integer,LocalPraiseData>();
		// A database exception is swallowed, and the chapter then counts as having no liked
		// comments.
		try {
			//根据chapterId和praise类型获取点赞的评论
			localPraiseList = mDataBaseUtils.getLocalPraiseListByChapterId(currentChapterId,1);
		} catch (U17DbException e) {
		}
		if (localPraiseList == null){
			praiseMap = new HashMap<Integer,LocalPraiseData>();
		}else{
			for(LocalPraiseData data:localPraiseList){
				// The key is the comic id field, which here holds the comment id.
				praiseMap.put(data.getComicId(), data);
			}
		}
		return praiseMap;
	}
	public void setCommentPraiseListener(CommentPraiseListener listener) {
		this.mCommentPraiseListener = listener;
	}
    
    public interface CommentPraiseListener {
    	public void onCommentPraiseNetComplete(int commentId,int chapterId,int commentOption,BaseCacheable data);
    	public void onCommentPraiseDBComplete(int commentId,int commentOption);
        public void onCommentPraiseError(String errorInfo);
    }
}
