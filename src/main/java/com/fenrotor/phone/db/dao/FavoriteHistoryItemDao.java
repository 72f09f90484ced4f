/*
 * Keeps a local history of FavoriteHistoryItem rows, read through raw SQL on the inherited util
 * helper and mapped either by hand or via ClassUtil.cursorToModel. getItemsOrderByTime builds the
 * newest-first list that getAllItemJsonObject serialises. insertList replaces the whole table with
 * at most 30 items, calling deleteAll before inserting. Database errors are printed and swallowed,
 * so callers see null or false instead of an exception.
 */
package com.fenrotor.phone.db.dao;

import android.database.Cursor;

import com.fenrotor.core.db.AbstractNormalDao;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.ClassUtil;
import com.fenrotor.phone.db.entity.FavoriteHistoryItem;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 本地收藏历史
 */
public class FavoriteHistoryItemDao extends AbstractNormalDao<FavoriteHistoryItem>{
	
	/**
	 * Returns null when the query throws, otherwise a possibly empty list ordered by READTIME
	 * descending. Each column is looked up by its upper-case name.
	 */
	public ArrayList<FavoriteHistoryItem> getItemsOrderByTime(){
		ArrayList<FavoriteHistoryItem> items = null;
		Cursor cursor = null;
		try {
			cursor = util.execReadSql("select * from FavoriteHistoryItem order by READTIME desc", new String[]{});
		} catch (U17DbException e) {
			e.printStackTrace();
		}
		if(cursor != null){
			items = new ArrayList<FavoriteHistoryItem>();
			while (cursor.moveToNext()) {
				FavoriteHistoryItem item = new FavoriteHistoryItem();
				item.setChapterId(cursor
						.getInt(cursor.getColumnIndex("CHAPTERID")));
				item.setChapterName(cursor
						.getString(cursor.getColumnIndex("CHAPTERNAME")));
				item.setComicName(cursor
						.getString(cursor.getColumnIndex("COMICNAME")));
				item.setCover(cursor.getString(cursor.getColumnIndex("COVER")));
				item.setImagePosition(cursor.getInt(cursor.getColumnIndex("IMAGEPOSITION")));
				item.setReadTime(cursor
						.getLong(cursor.getColumnIndex("READTIME")));
				item.setId(cursor.getInt(cursor.getColumnIndex("ID")));
				item.setLastUpdateName(cursor.getString(cursor.getColumnIndex("LASTUPDATENAME")));
				items.add(item);
			}
			cursor.close();
		}
		return items;
	}
	
	/**
	 * Only the given item's id is used in the lookup; none of its other fields are compared.
	 */
	public boolean isHasItem(FavoriteHistoryItem item){
		Cursor cursor = null;
		boolean re = false;
		try {
			cursor = util.execReadSql("select * from FavoriteHistoryItem where ID = ?", new String[]{""+item.getId()});
		} catch (U17DbException e) {
			e.printStackTrace();
		}
		if(cursor != null){
			if (cursor.moveToNext()) {
				re = true;
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return re;
	}
	
	/**
	 * Returns true as soon as a first row is read, without counting the table.
	 */
	public boolean isHasData(){
		Cursor cursor = null;
		boolean re = false;
		try {
			cursor = util.execReadSql("select * from FavoriteHistoryItem ", new String[]{});
		} catch (U17DbException e) {
			e.printStackTrace();
		}
		if(cursor != null){
			if (cursor.moveToNext()) {
				re = true;
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return re;
	}
	
	
	public FavoriteHistoryItem getItemById(int id){
		Cursor mCursor = null;
		FavoriteHistoryItem item = null;
		try {
			mCursor = util.execReadSql("select * from FavoriteHistoryItem where ID = ?", new String[]{String.valueOf(id)});
			// The cursor is passed as returned by the query to ClassUtil.cursorToModel, together
			// with the bean class name from util.
			if(mCursor != null && !mCursor.isClosed()){
				item = (FavoriteHistoryItem) ClassUtil.cursorToModel(mCursor,util.getBeanName());;
			}
		} catch (U17DbException e) {
			e.printStackTrace();
		}finally {
			if (mCursor != null && !mCursor.isClosed()) {
				mCursor.close();
				mCursor = null;
			}
		}
		return item;
		
	}
	
	/**
	 * Returns null rather than an empty array when there is no history or the read failed.
	 */
	public JSONArray getAllItemJsonObject(){
		
		ArrayList<FavoriteHistoryItem> items = (ArrayList<FavoriteHistoryItem>) getItemsOrderByTime();
		if(items == null || items.size() == 0){
			return null;
		}
		JSONArray array = new JSONArray();
		for (FavoriteHistoryItem item : items) {
			array.put(item.toJSON());
		}
		
		return array;
	}
	
	
	
	/**
	 * When the table is already empty, skips the delete and returns false. Otherwise returns true,
	 * even if the delete statement threw.
	 */
	@Override
	public boolean deleteAll(){
		Cursor cursor = null;
		if(isHasData()){
			try {
				cursor = util.execWriteSqlReturnCurce("delete from FavoriteHistoryItem", new String[]{});
			} catch (U17DbException e) {
				e.printStackTrace();
			}
			if(cursor != null){
				cursor.close();
			}
			return true;
		}
		return false;
		
		
	}
	
	/**
	 * For example, 45 items give size 30, so items 0 to 29 are inserted after the table is
	 * cleared. An empty list only clears the table. A null list throws on size() before anything
	 * is deleted.
	 */
	public void insertList(ArrayList<FavoriteHistoryItem> items){
		int size = items.size();
		if(size > 30){
			size = 30;
		}
		deleteAll();
		for (int i = 0; i<size; i++) {
			FavoriteHistoryItem item = items.get(i);
			insert(item);
		}
	}

	
}
