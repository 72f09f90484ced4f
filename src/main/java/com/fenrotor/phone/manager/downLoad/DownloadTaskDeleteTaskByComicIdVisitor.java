/*
 * Deletes the download tasks of several comics, taking either in-progress tasks (type 1) or
 * finished tasks (type 2). For each comic it reads the matching tasks from the database and runs a
 * synchronous DownloadTaskDeleteTaskVisitor on them. The first failure stops the loop. The final
 * visitResult decides whether an error or a completion message is sent.
 */
package com.fenrotor.phone.manager.downLoad;

import android.content.Context;

import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.model.LoadViewComicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据comicId删除任务对应漫画下载的Visitor
 * 
 */
public class DownloadTaskDeleteTaskByComicIdVisitor extends DownloadTaskVisitor<VisitResult> {
	private static final boolean DEBUG = false;
	private static final boolean CHECK_ERR = true;
	private static final String TAG = "DTDeleteTaskByCidVst";

	/** 需要删除的漫画List */
	List<LoadViewComicInfo> mDelectedList;
	/** 需要删除任务的类型 (正在下载||已下载) */
	int mDeleteType;
	/** 存储管理类 */
	private DownLoadStrorageTool downLoadStrorageUtil;

	public DownloadTaskDeleteTaskByComicIdVisitor(Context context, List<LoadViewComicInfo> mDeleteList, int mType) {
		super(context);
		downLoadStrorageUtil = U17Comic.getInstance().getStorageTool();
		this.mDelectedList = mDeleteList;
		this.mDeleteType = mType;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected VisitResult onVisitor() {
		VisitResult checkResult = super.onVisitor();
		if (checkResult.getCode() < 0) {
			sendErrorMsg(checkResult.getCode(), checkResult.getMessage());
			return checkResult;
		}
		for (LoadViewComicInfo info : mDelectedList) {

			int comicId = info.getComicId();
			// A comic id of -1 marks bad data; code -10 stops the loop and is reported after it.
			if (CHECK_ERR && comicId == -1) {
				visitResult.setCode(-10);
				visitResult.setMessage("删除失败，数据错误");
				break;
			}

			ArrayList<DownLoadTask> ssList;
			try {
				// Any other type throws a RuntimeException, which is not caught here because only
				// U17DbException is handled.
				if (mDeleteType == 1) {
					ssList = (ArrayList<DownLoadTask>) dataBaseUtils.getDownloadingTaskByComic(comicId);
				} else if (mDeleteType == 2) {
					ssList = (ArrayList<DownLoadTask>) dataBaseUtils.getDownloadedTaskByComic(comicId);
				} else {
					throw new RuntimeException("unkown type " + mDeleteType);
				}
			} catch (U17DbException e) {
				visitResult.setCode(-11);
				visitResult.setMessage(e.getMessage());
				break;
			}

			DownloadTaskDeleteTaskVisitor oneDeleteTaskByComic = new DownloadTaskDeleteTaskVisitor(mAppContext,
					comicId, ssList);
			// The child runs synchronously so its code can be checked before the next comic; its
			// result replaces visitResult.
			oneDeleteTaskByComic.setAsynVisitor(false);
			visitResult = oneDeleteTaskByComic.start();
			if (visitResult.getCode() < 0) {
				break;
			}
		}
		// Success requires a code of exactly 1, which each child visitor sets when it finishes.
		if (visitResult.getCode() != 1) {
			sendErrorMsg(visitResult.getCode(), visitResult.getMessage());
		} else {
			visitResult.setCode(1);
			visitResult.setMessage("");
			setResult(visitResult);
			sendCompleteMsg();
		}
		return visitResult;
	}
}
