/*
 * Loads every stored comic download record and recomputes each record's totals from its tasks.
 * Records that differ are written back in one updateItems call. The list is then sorted with
 * comicSort and delivered through setResult and sendCompleteMsg. The visit is asynchronous, its
 * return value is always null, and database failures are reported as -11.
 */
package com.fenrotor.phone.manager.downLoad;

import android.content.Context;

import com.fenrotor.core.db.AbstractNormalDao;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 根据数据库的信息初始化所有任务的Visitor
 * 
 */
public class DownloadTaskInitAllTasksVisitor extends DownloadTaskVisitor<List<DownLoadComicInfo>> {
	public DownloadTaskInitAllTasksVisitor(Context context) {
		super(context);
		setAsynVisitor(true);
	}

	@Override
	protected VisitResult onVisitor() {
		List<DownLoadComicInfo> comicInfoList = null;
		List<DownLoadComicInfo> needUpdateInfo;
		try {
			comicInfoList = (List<DownLoadComicInfo>) dataBaseUtils.selectAll(DownLoadComicInfo.class);
			needUpdateInfo = new ArrayList<DownLoadComicInfo>();
			if (!DataTypeUtils.isEmpty(comicInfoList)) {
				for (DownLoadComicInfo info : comicInfoList) {
					if (info != null) {
						List<DownLoadTask> tasks = dataBaseUtils.getDownloadTaskByComic(info.getId());
						// Comics with no tasks are left as stored, neither updated nor removed.
						if (!DataTypeUtils.isEmpty(tasks)) {
							if (checkComicInfoIsNeedUpdate(info, tasks)) {
								needUpdateInfo.add(info);
							}
						}
					}
				}
			}
		} catch (U17DbException e) {
			e.printStackTrace();
			sendErrorMsg(-11, e.getMessage());
			return null;
		}
		boolean updateResult;
		// The database is only written when some record changed; otherwise the step counts as a
		// success.
		if (!DataTypeUtils.isEmpty(needUpdateInfo)) {
			updateResult = dataBaseUtils.updateItems(needUpdateInfo);
		} else {
			updateResult = true;
		}

		if (!updateResult) {
			sendErrorMsg(-11, AbstractNormalDao.DB_EXCEPTION_READ);
		} else {
			if (!DataTypeUtils.isEmpty(comicInfoList)) {
				Collections.sort(comicInfoList, comicSort);
			} else {
				// Consumers always receive a list, empty when nothing is stored.
				comicInfoList = new ArrayList<DownLoadComicInfo>(); // 防止空指针错误
			}
			visitResult.setCode(1);
			visitResult.setResult(comicInfoList);
			setResult(comicInfoList);
			sendCompleteMsg();
		}
		return null;
	}

	/**
	 * 判断当前的漫画信息是否需要更新<br>
	 * 根据任务的信息来重新计算漫画的信息，再判断是否相等
	 * 
	 * @param comicInfo
	 *            根据数据表查询出来的下载综合信息
	 * @param tasks
	 *            根据数据表查询出来的漫画对应的任务信息
	 */
	private boolean checkComicInfoIsNeedUpdate(DownLoadComicInfo comicInfo, List<DownLoadTask> tasks) {
		// Starts from a reset record with the same id and folds in each task through makeAddTask.
		// If makeInfoEqual finds it different from the stored record, the stored one is stale and
		// needs updating.
		DownLoadComicInfo comicTemp = new DownLoadComicInfo();
		comicTemp.reset();
		comicTemp.setId(comicInfo.getId());
		for (DownLoadTask task : tasks) {
			comicTemp.makeAddTask(task);
		}
		return (!comicInfo.makeInfoEqual(comicTemp));
	}

}
