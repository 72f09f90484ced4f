/*
 * Runs as an asynchronous visitor that reads every favorite row of type 1 from the database,
 * deletes those rows, and publishes the list it read as its result through the base class's
 * completion message. A database error sends code -1 with a message and sets no result. onVisitor
 * returns null in both cases, so callers must rely on the messages.
 */
package com.fenrotor.phone.manager;

import android.content.Context;

import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.visit.BaseVisitor;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.FavoriteListItem;

import java.util.ArrayList;

/**
 * 处理用户登录前的收藏数据
 */
public class LoginFavoriteVisitor extends BaseVisitor<ArrayList<FavoriteListItem>> {
	// 收藏数据操作
	private DataBaseUtils dataBaseUtils;

	public LoginFavoriteVisitor() {
		super();
		setAsynVisitor(true);
		init();
	}

	public LoginFavoriteVisitor(Context context) {
		super(context);
		setAsynVisitor(true);
		init();
	}

	private void init() {
		dataBaseUtils = U17Comic.getInstance().getDataBase();
	}

	@Override
	protected VisitResult onVisitor() {
		ArrayList<FavoriteListItem> favoriteListItems;
		try {
			favoriteListItems =  (ArrayList<FavoriteListItem>) dataBaseUtils.getFavoriteItemsByType(1);
			// The rows are read before they are deleted, so the published list holds exactly the
			// rows just removed. An error in either step skips setResult.
			dataBaseUtils.deleteItems(favoriteListItems);
		} catch (U17DbException ex) {
			ex.printStackTrace();
			sendErrorMsg(-1, "数据读取错误");
			return null;
		}
		
		setResult(favoriteListItems);
		sendCompleteMsg();
		return null;
	}
	
}
