/*
 * Queries DownLoadTask rows through the inherited getList, filtering on loadState and comicId with
 * bound string arguments. Integer ids are therefore converted with String.valueOf before binding.
 * getLoadingTasks selects loadState 0 and getLoadedTasks selects loadState 1. The ByComicId
 * variants add a comicId condition to those filters. Any U17DbException from the base DAO
 * propagates to the caller unchanged.
 */
package com.fenrotor.phone.db.dao;

import com.fenrotor.core.db.AbstractNormalDao;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.db.entity.DownLoadTask;

import java.util.List;

public class DownLoadTaskDao extends AbstractNormalDao<DownLoadTask> {

	public List<DownLoadTask> getLoadingTasks() throws U17DbException {
		List<DownLoadTask> tasks = getList("WHERE loadState=?", new String[] { "0" });
		return tasks;
	}

	public List<DownLoadTask> getLoadedTasks() throws U17DbException {
		List<DownLoadTask> tasks = getList("WHERE loadState=?", new String[] { "1" });
		return tasks;
	}

	public List<DownLoadTask> getLoadedTasksByComicId(int comicId)
			throws U17DbException {
		List<DownLoadTask> tasks = getList(
				"WHERE loadState=? AND comicId=?",
				new String[] { "1",
						String.valueOf(comicId) });
		return tasks;
	}

	/**
	 * Matches either state 0 or 1 for the comic. The parentheses are needed because AND binds
	 * tighter than OR in SQL, so without them the comicId condition would apply only to the second
	 * state.
	 */
	public List<DownLoadTask> getLoadingAndLoadedTasksByComicId(int comicId)
			throws U17DbException {
		List<DownLoadTask> tasks = getList(
				"WHERE (loadState=? OR loadState=?) AND comicId=?",
				new String[] { "0", "1",
						String.valueOf(comicId) });
		return tasks;
	}

	public List<DownLoadTask> getLoadingTasksByComicId(int comicId)
			throws U17DbException {
		List<DownLoadTask> tasks = getList(
				"WHERE loadState=? AND comicId=?",
				new String[] { "0",
						String.valueOf(comicId) });
		return tasks;
	}

	/**
	 * Has no loadState filter, so rows for the comic are returned whatever their state.
	 */
	public List<DownLoadTask> getTasksByComicId(int comicId)
			throws U17DbException {
		List<DownLoadTask> tasks = getList(
				"WHERE comicId=?",
				new String[] {
						String.valueOf(comicId) });
		return tasks;
	}

	/**
	 * The chapter id is matched against the id column. Returns true only when at least one row
	 * with loadState 1 exists for that comic and id.
	 */
	public boolean isDownloadTaskLoaded(int comicId, int chapterId)
			throws U17DbException {
		List<DownLoadTask> list = getList(
				"WHERE (loadState=?) AND comicId=? AND id=?",
				new String[] { String.valueOf(1),
						String.valueOf(comicId), String.valueOf(chapterId) });
		return !DataTypeUtils.isEmpty(list);
	}

}
