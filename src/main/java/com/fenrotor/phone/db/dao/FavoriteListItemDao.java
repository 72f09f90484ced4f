/*
 * Reads and updates FavoriteListItem rows by type, change state and comic id, using the inherited
 * generic queries and the util SQL helper. updateLastRead sets the stored changestate according to
 * whether the chapter just read is the last entry of the supplied chapter list. It then writes the
 * item back with update.
 */
package com.fenrotor.phone.db.dao;

import android.database.Cursor;

import com.fenrotor.core.db.AbstractNormalDao;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.ClassUtil;
import com.fenrotor.phone.db.entity.FavoriteListItem;
import com.fenrotor.phone.model.Chapter;

import java.util.List;

public class FavoriteListItemDao extends AbstractNormalDao<FavoriteListItem>{
	
	public FavoriteListItemDao() {
		super();
	}
	
	public List<FavoriteListItem> getLocalByType(int type) throws U17DbException{
		return getList("WHERE type=?", new String[]{String.valueOf(type)}, null);
	} 
	
	public List<FavoriteListItem> getAllNeedSynchItems() throws U17DbException{
		// Selects rows whose type is 0 or 1; SQLite accepts == as equality.
		return getList("WHERE (type==? or type==?)", new String[]{"0","1"},null);
	}
	
	/**
	 * Both types must lie in 0..3, otherwise no SQL runs and false is returned, e.g. updateType(1,
	 * 4) gives false. Every row with typeBefore is moved to typeAfter. A database error also
	 * yields false.
	 */
	public boolean updateType(int typeBefore, int typeAfter){
		boolean result = true;
		if(typeBefore < 0 || typeBefore > 3){
			result = false;
		}else if(typeAfter < 0 || typeAfter > 3){
			result = false;
		}else{
			try{
				String sql = "update favoritelistitem set type=? where type=?";
				String[] args = new String[]{""+typeAfter,""+typeBefore};
				util.execWriteSql(sql, args);
			}catch(U17DbException e){
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * 查询状态改变过的订阅项数量
	 */
	
	public int queryStateChangeItemsCount() throws U17DbException{
		// Counts rows with changestate 2 and narrows the long count to int.
		long count = getCount(" where changestate=? ", new String[]{"2"});
		return (int)count;
	}
	
	/**
	 * 根据收藏的漫画id去查询本地favoriteListItem 对象
	 * @param comicId
	 * @return FavoriteListItem
	 */
	public FavoriteListItem getFavoriteListItemByComicAndUser(int comicId){
		FavoriteListItem item = null;
		// Only the id column is matched against comicId; no user condition is applied.
		String sql = "SELECT * FROM " + util.getBeanSimpleName() + " WHERE id=?";
		String[] args = {comicId + ""};
		Cursor cursor = null;
		try{
			cursor = util.execReadSql(sql, args);
			item = (FavoriteListItem) ClassUtil.cursorToModel(cursor, util.getBeanName());
		}catch(U17DbException e){
			e.printStackTrace();
		}finally{
			if(null != cursor && !cursor.isClosed()){
				cursor.close();
				cursor = null;
			}
		}
		return item;
	}
	
	/**
	 * 根据类型查询本地favoriteListItem 对象
	 * @param type
	 */
	public List<FavoriteListItem> getFavoriteListItemByTypeAndUser(int type) throws U17DbException{
		return getList("WHERE (type==?)", new String[]{""+type});
	}
	
	/**
	 * 跟据收藏的漫画id 如果这章节是最新的那更新为0 ，如果不是那么更新为1
	 * @param comicId
	 */
	
	public void updateLastRead(int comicId,int chapterId,String chapterName, List<Chapter> chapterList) throws U17DbException{
		// The item is fetched using the comic id as its key. A missing item, or a null or empty
		// chapter list, returns without writing anything.
		FavoriteListItem item = get(String.valueOf(comicId));
		if(item == null || chapterList == null || chapterList.isEmpty()){
			return;
		}
		Chapter lastChapter = chapterList.get(chapterList.size()-1);
		// A changestate of 0 is never altered here. Otherwise it becomes 0 when chapterId equals
		// the last chapter's id and 1 when it differs. For example, state 2 with last chapter 50
		// and chapterId 48 gives 1.
		if(chapterId != lastChapter.getChapterId()
				&& item.getChangeState() != 0){
			item.setChangeState(1);
		}else if(chapterId == lastChapter.getChapterId()
				&& item.getChangeState() != 0){
			item.setChangeState(0);
		}
		item.setLastReadChapterId(chapterId);
		item.setLastReadChapterName(chapterName);
		update(item);
	}
	

}
