/*
 * Cache visitor that stores beans or lists of beans as JSON bytes in a FileCache and turns the
 * bytes back into objects on read. A setter first records the operation in opType, the cache key
 * as the tag and the object to store. onVisitor then either serialises that object through
 * DataTypeUtils into saveData and calls the inherited write or update, or reads the raw bytes.
 * convert takes those bytes and, going by the same opType, rebuilds a list or a single bean.
 */
package com.fenrotor.core.visit.impl;

import android.content.Context;
import android.text.TextUtils;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.BaseCacheVisitor;

import java.util.List;

/**
 * 该类是Model成Json，或者从Json还原成Model，然后存进去到Cache中去的。
 * 
 * @param <B>
 * 
 */
public class ModelJsonCacheVisitor<B> extends BaseCacheVisitor<B> {

	protected static String	OP_READ_SINGLE_BEAN			= "read_single";						// 单个模型
	protected static String	OP_READ_LIST				= "read_list";							// 列表读取
	protected static String	OP_WRITE_SINGLE_BEAN		= "write_single";						// 写入单个模型
	protected static String	OP_WRITE_LIST				= "write_list";							// 写入列表信息
	protected static String	OP_UPDATE_SINGLE_BEAN		= "update_single";						// 更新单个模型
	protected static String	OP_UPDATE_LIST				= "update_list";						// 更新列表信息
	private Object			targetBean;															// 储存目标对象
	private List			targetList;															// 储存目标列表

	public ModelJsonCacheVisitor(FileCache fileCache, Context context) {
		super(fileCache, context);
	}

	@Override
	protected Object onVisitor(String opType) throws Exception {
		Object result = null;
		// Serialisation happens here at visit time, so it reflects the bean or list as it is now
		// and replaces any saveData a setter prepared; notifyDataChanged then runs for every
		// opType, reads included.
		if (opType.equals(OP_WRITE_LIST)) {
			saveData = DataTypeUtils.listToJsonBytes(targetList);
			write();
		} else if (opType.equals(OP_WRITE_SINGLE_BEAN)) {
			saveData = DataTypeUtils.beanToJsonBytes(targetBean);
			write();
		} else if (opType.equals(OP_UPDATE_LIST)) {
			saveData = DataTypeUtils.listToJsonBytes(targetList);
			update();
		} else if (opType.equals(OP_UPDATE_SINGLE_BEAN)) {
			saveData = DataTypeUtils.beanToJsonBytes(targetBean);
			update();
		}
		notifyDataChanged();
		if (opType.equals(OP_READ_LIST)) {
			result = read();
		} else if (opType.equals(OP_READ_SINGLE_BEAN)) {
			result = read();
		}
		return result;
	}

	@Override
	protected Object convert(Object result) {
		if (result != null) {
			byte[] jsonBytes = (byte[]) result;
			// The raw bytes from read are decoded according to the same opType that chose the
			// read; any other opType, or a null result, yields null.
			if (opType.equals(OP_READ_LIST)) {
				return DataTypeUtils.jsonBytesToList(jsonBytes);
			} else if (opType.equals(OP_READ_SINGLE_BEAN)) {
				return DataTypeUtils.jsonBytesToBean(jsonBytes);
			}
		}
		return null;
	}

	@Override
	public void setAsynVisitor(boolean isAsynVisitor) {
		super.setAsynVisitor(isAsynVisitor);
	}

	/**
	 * 这里比较特殊的是，一个类即装配一个单要对象和一个列表对象
	 * 
	 * @param key
	 */
	public void setReadSigleBean(String key) {
		// An empty key leaves opType and the tag unchanged, so whatever operation was set before
		// stays in force.
		if (!TextUtils.isEmpty(key)) {
			opType = OP_READ_SINGLE_BEAN;
			setTag(key);
		}
	}

	public void setReadList(String key) {
		if (!TextUtils.isEmpty(key)) {
			opType = OP_READ_LIST;
			setTag(key);
		}
	}

	public void setWrite(String key, B targetBean) {
		if (!TextUtils.isEmpty(key) && targetBean != null) {
			opType = OP_WRITE_SINGLE_BEAN;
			this.targetBean = targetBean;
			setTag(key);
		}
	}

	public void setWriteListBean(String key, List<B> targetList) {
		// An empty key or a null or empty list is ignored the same way, keeping the earlier setup.
		if (!TextUtils.isEmpty(key) && targetList != null && targetList.size() > 0) {
			opType = OP_WRITE_LIST;
			this.targetList = targetList;
			saveData = DataTypeUtils.listToJsonBytes(targetList);
			setTag(key);
		}
	}

	public void setUpdate(String key, B targetBean) {
		if (!TextUtils.isEmpty(key) && targetBean != null) {
			opType = OP_UPDATE;
			this.targetBean = targetBean;
			saveData = DataTypeUtils.beanToJsonBytes(targetBean);
			setTag(key);
		}
	}

	public void setUpdateListBean(String key, List<B> targetList) {
		if (!TextUtils.isEmpty(key) && targetList != null && targetList.size() > 0) {
			opType = OP_UPDATE;
			this.targetList = targetList;
			saveData = DataTypeUtils.listToJsonBytes(targetList);
			setTag(key);
		}
	}
}
