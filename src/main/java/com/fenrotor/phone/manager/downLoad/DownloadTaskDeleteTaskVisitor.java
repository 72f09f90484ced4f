/*
 * Removes one comic's download tasks from the download manager, the database and local storage, in
 * that order. Task lists wait in a static map shared by all instances: each constructor adds or
 * replaces the entry for its comic id. Any onVisitor run processes every queued entry and then
 * clears the map. Entries whose comic the manager has no record of are dropped without deleting
 * anything, and the visit reports code 1 once the base check passes.
 */
package com.fenrotor.phone.manager.downLoad;

import android.content.Context;

import com.fenrotor.core.error.U17NoSDCardException;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 删除某漫画对应的所有任务
 */
public class DownloadTaskDeleteTaskVisitor extends DownloadTaskVisitor<VisitResult> {
	/** 需要删除的所有单位任务列表 */
	protected static HashMap<Integer, List<DownLoadTask>> shouldDeleteTasks = new HashMap<Integer, List<DownLoadTask>>();

	/** 存储管理类 */
	private DownLoadStrorageTool downLoadStrorageUtil;

	public DownloadTaskDeleteTaskVisitor(Context context, int comicId, List<DownLoadTask> tasks) {
		super(context);
		downLoadStrorageUtil = U17Comic.getInstance().getStorageTool();
		// A second constructor call with the same comic id, before a visit runs, replaces the
		// earlier list.
		shouldDeleteTasks.put(comicId, tasks);
	}

	@Override
	protected VisitResult onVisitor() {
		VisitResult result = super.onVisitor();
		if (result.getCode() < 0) {
			sendErrorMsg(result.getCode(), result.getMessage());
		} else {
			for (Map.Entry<Integer, List<DownLoadTask>> entry : shouldDeleteTasks.entrySet()) {
				Integer comicId = entry.getKey();
				List<DownLoadTask> downLoadTasks = entry.getValue();
				DownLoadComicInfo comicInfo = downloadManager.getComicInfoById(comicId);
				if (comicInfo != null) {
					// Active or waiting tasks are paused in the manager before their database rows
					// and stored files are removed.
					pauseAndDeleteTasksByManager(downLoadTasks, comicInfo);
					deleteDownLoadTaskFromDb(downLoadTasks, comicInfo);
					deleteTaskStorageByComicInfo(downLoadTasks, comicInfo);
				}
			}
			// Clearing here means queued entries are handled by exactly one visit.
			shouldDeleteTasks.clear();
			visitResult.setCode(1);
			visitResult.setMessage("");
			setResult(visitResult);
			sendCompleteMsg();
			result = visitResult;
		}
		return result;
	}

	/**
	 * 从数据库中删除下载的数据,
	 * 
	 * @param list
	 * @param comicInfo
	 */
	protected void deleteDownLoadTaskFromDb(List<DownLoadTask> list, DownLoadComicInfo comicInfo) {
		if (!DataTypeUtils.isEmpty(list)) {
			// After the rows are deleted, the comic record is kept and updated if either its
			// loaded or loading task count is nonzero, and deleted when both are zero. For
			// example, loaded 2 and loading 0 gives an update, while 0 and 0 gives a delete. The
			// counts are read from the manager's record after the manager step has run.
			dataBaseUtils.deleteItems(list);
			/* 如果删除后下载已完成和正在下载的任务都有0，那么删除漫画 */
			if ((comicInfo.getLoadedTotoalTask() != 0) || (comicInfo.getLoadingTotoalTask() != 0)) {
				dataBaseUtils.update(comicInfo);
			} else {
				dataBaseUtils.delete(comicInfo);
			}
		}
	}

	/**
	 * 1.停止该manager中对应的任务和2.删除该任务
	 * 
	 * @param needDeletedetedTasks
	 * @param comicInfo
	 */
	protected void pauseAndDeleteTasksByManager(List<DownLoadTask> needDeletedetedTasks, DownLoadComicInfo comicInfo) {
		if (needDeletedetedTasks != null && needDeletedetedTasks.size() > 0) {
			for (DownLoadTask deteDownLoadTask : needDeletedetedTasks) {
				// Only running or waiting tasks are paused; every task is then removed from the
				// manager both as an object and by id.
				if (downloadManager.isLoadingTask(deteDownLoadTask) || downloadManager.isWaitLoading(deteDownLoadTask)) {
					downloadManager.pauseLoadTask(deteDownLoadTask);
				}
				downloadManager.deleteSingleTask(deteDownLoadTask);
				downloadManager.deleteTask(deteDownLoadTask.getId());
			}
		}
	}

	/**
	 * 删除本地存储的对应当前任务的下载的tucao文件
	 * 
	 * @param needdeleteddTasks
	 * @param comicInfo
	 */
	protected void deleteTaskStorageByComicInfo(List<DownLoadTask> needdeleteddTasks, DownLoadComicInfo comicInfo) {
		if (!DataTypeUtils.isEmpty(needdeleteddTasks)) {
			// 删除对应tuCaos
			for (DownLoadTask downLoadTask : needdeleteddTasks) {
				deleteSingleTaskStorage(downLoadTask, comicInfo);
			}
		}
	}

	/**
	 * 删除对应存储
	 * 
	 * @param downLoadTask
	 * @param comicInfo
	 */
	private void deleteSingleTaskStorage(DownLoadTask downLoadTask, DownLoadComicInfo comicInfo) {
		deleteAllImagesTucaos(downLoadTask.getId(), comicInfo.getLocalDir());
	}

	/**
	 * 本地tuCao删除
	 * 
	 * @param taskId
	 * @param fileCode
	 */
	private void deleteAllImagesTucaos(int taskId, int fileCode) {
		// The directory code stored when the comic record was created is turned into a root path.
		// A missing-SD-card exception is printed and ignored, so the visit still completes.
		String rootPath = ContextUtil.getImageManagerRootPathByCode(fileCode);
		try {
			downLoadStrorageUtil.deleteByChapter(taskId, rootPath);
		} catch (U17NoSDCardException e) {
			e.printStackTrace();
		}
	}

}
