/*
 * Declares the storage contract for model types T: delete, get, list, count, update and insert, in
 * single and batch forms; AbstractPartDao rejects several of these with IllegalArgumentException.
 */
package com.fenrotor.core.db;

import com.fenrotor.core.db.domain.AbstractBaseModel;
import com.fenrotor.core.error.U17DbException;

import java.util.List;

public interface Dao<T extends AbstractBaseModel> {

	/**
	 * 删除数据表及其内容,目前暂不直接删除数据表，而是删除数据表中的内容
	 * 
	 * @param tableName
	 */
	public boolean delete(String tableName) throws U17DbException;

	public boolean deleteAll() throws U17DbException;

	public boolean delete(T data) throws U17DbException;

	/**
	 * 获取一片数据
	 */
	public List<T> getList() throws U17DbException;

	/**
	 * 获取查询数据的总体数量
	 */
	public long getCount() throws U17DbException;

	public T get(String tableName) throws U17DbException;

	/**
	 * update and insert report failure through their boolean result rather than a checked
	 * exception.
	 */
	public boolean update(T data);

	public boolean update(List<T> datas);



	public boolean insert(T data);

	public boolean insert(List<T> datas);

}
