package com.fenrotor.core.db;

import com.fenrotor.core.db.domain.AbstractBaseModel;
import com.fenrotor.core.error.U17DbException;

import java.util.List;

/**
 * Query and count operations that take raw SQL clause fragments. Each fragment carries its own
 * keyword, such as "WHERE nick=?".
 */
public interface AdvanceDao<T extends AbstractBaseModel> {

	/**
	 * 删除数据
	 * 
	 * @param selection
	 *            例如 WHERE nick=?
	 * @param selectionArgs
	 *            例如 new String[] { "fbi" }
	 */
	public boolean delete(String selection, String selectionArgs[])
			throws U17DbException;

	/**
	 * 获取一片数据
	 * 
	 * @param selection
	 *            例如 WHERE nick=?
	 * @param selectionArgs
	 *            例如 new String[] { "fbi" }
	 * @param groupBy
	 *            例如 DESC group by ...
	 * @param having
	 * @param orderBy
	 *            例如 order by ...
	 */
	public List<T> getList(String selection, String selectionArgs[],
			String groupBy, String having, String orderBy)
			throws U17DbException;

	/**
	 * 获取查询数据的总体数量
	 * 
	 * @param selection
	 *            例如 WHERE nick=?
	 * @param selectionArgs
	 *            例如 new String[] { "fbi" }
	 * @param groupBy
	 *            例如 DESC group by ...
	 * @param having
	 */
	public long getCount(String selection, String selectionArgs[],
			String groupBy, String having) throws U17DbException;

	/**
	 * 简单数据查询，获取符合条件的数据
	 * 
	 * @param selection
	 *            例如 WHERE nick=?
	 * @param selectionArgs
	 */
	public List<T> getList(String selection, String selectionArgs[])
			throws U17DbException;

	/**
	 * 简单数据查询，获取符合条件的数据
	 * 
	 * @param selection
	 *            例如 WHERE nick=?
	 * @param selectionArgs
	 *            例如 new String[] { "fbi" }
	 */
	public List<T> getList(String selection, String selectionArgs[],
			String orderBy) throws U17DbException;

	/**
	 * 简单数据查询，获取符合条件的数据的总数量
	 * 
	 * @param selection
	 *            例如 WHERE nick=?
	 * @param selectionArgs
	 */
	public long getCount(String selection, String selectionArgs[])
			throws U17DbException;

}
