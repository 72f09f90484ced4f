/*
 * Runs favorite-history database work as an asynchronous visitor, and the type chooses between
 * reading all records in time order and adding or updating one item. Both paths store a
 * VisitResult and send completion, with 200 for success and -400 for a failed database call.
 * Adding a new item keeps the table at no more than 30 records by deleting one record first when
 * it is full.
 */
package com.fenrotor.phone.manager;

import android.content.Context;

import com.fenrotor.core.visit.BaseVisitor;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.db.dao.FavoriteHistoryItemDao;
import com.fenrotor.phone.db.entity.FavoriteHistoryItem;

import java.util.List;

/**
 * 本地收藏章节提交的异步类
 */
public class FavoriteHistoryItemVisitor extends BaseVisitor<VisitResult> {
	/**
	 * 收藏/更新
	 */
	public static final int TYPE_ADD_OR_UPDATE_ITEM = 2;
	/**
	 * 获取收藏
	 */
	public static final int TYPE_GET_ALL_RECORDS = 1;
	
	public static final int FAVORITE_HISTORY_NUM = 30;
	
	/**
	 * @Fields OPERATOR_CODE_NORMAL_DB
	 * DB正常操作常量
	 */
	public static final int OPERATOR_CODE_NORMAL_DB = 200;


	/**
	 * @Fields OPERATOR_CODE_ERROR_DB
	 * DB异常操作常量
	 */
	public static final int OPERATOR_CODE_ERROR_DB = -400;
	
	/**
	 * @Fields OPERATOR_CODE_ERROR_FAVORITEHISTORYITEM_ID_NULL
	 * 异常操作_操作编号
	 */
	public static final int OPERATOR_CODE_ERROR_FAVORITEHISTORYITEM_ID_NULL = -100;
	/**
	 * @Fields OPERATOR_CODE_ERROR_FAVORITEHISTORYITEM_NULL
	 * 异常操作_操作编号
	 */
	public static final int OPERATOR_CODE_ERROR_FAVORITEHISTORYITEM_NULL = -500;
	
	/**
	 * 类型
	 */
	private int mType;
	private Context mContext;
	private FavoriteHistoryItem mItem;
	private FavoriteHistoryItemDao mDao = new FavoriteHistoryItemDao();
	/**
	 * 构造方法
	 */
	public FavoriteHistoryItemVisitor(Context context,int type){
		super(context);
		this.mType = type;
		this.mContext = context;
		this.setAsynVisitor(true);
	}

    public FavoriteHistoryItemVisitor(Context mContext, int mType, FavoriteHistoryItem item) {
        this(mContext,mType);
        this.mItem = item;
    }

	@Override
	protected VisitResult onVisitor() {
		// Any type other than 1 takes the add path using mItem. With the two-argument constructor,
		// mItem is null, so getId throws, and the catch sends an error and returns null.
		if (mType == TYPE_GET_ALL_RECORDS) {
			return getAllRecords();
		}else {
			return addOrUpdateItem(mItem);
		}
	}

    /**
	 * 添加或更新收藏记录
	 * @param item
	 * @return VisitResult
	 */
	private VisitResult addOrUpdateItem(FavoriteHistoryItem item) {
		VisitResult result = new VisitResult();
		try {
			if (item.getId() == null) {
				// The returned result carries -100, but the error message is sent with -400, and
				// no result is stored and no completion is sent.
				result.setCode(OPERATOR_CODE_ERROR_FAVORITEHISTORYITEM_ID_NULL);
				sendErrorMsg(OPERATOR_CODE_ERROR_DB, "插入FavoriteHistoryItem 的ID为空");
			}else {
				boolean isSuccess = false;
				// An existing item is updated in place, so the record count does not change.
				if (mDao.isHasItem(item)) {
					if (mDao.update(item)) {
						isSuccess = true;
					}
				}else {
					// 达到上限时删除按时间排序的第30条记录
					if (mDao.getCount() >= FAVORITE_HISTORY_NUM) {
						List<FavoriteHistoryItem> tempList = mDao.getItemsOrderByTime();
						mDao.delete(tempList.get(FAVORITE_HISTORY_NUM - 1));
					}
					if (mDao.insert(item)) {
						isSuccess = true;
					}
				}
				if (isSuccess) {
					result.setCode(OPERATOR_CODE_NORMAL_DB);
				} else {
					result.setCode(OPERATOR_CODE_ERROR_DB);
				}
				setResult(result);
				sendCompleteMsg();
			}
			return result;
		} catch (Exception e) {
			// Any exception sends its message with -400 and returns null without storing a result.
			sendErrorMsg(OPERATOR_CODE_ERROR_DB, e.getMessage());
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 获取收藏的漫画
	 * @return VisitResult
	 */
	private VisitResult getAllRecords() {
		VisitResult result = new VisitResult();
		// Unlike the add path, there is no try here, so database exceptions propagate to the
		// caller.
		result.setResult(mDao.getItemsOrderByTime());
		result.setCode(OPERATOR_CODE_NORMAL_DB);
		setResult(result);
		sendCompleteMsg();
		return result;
	}
}
