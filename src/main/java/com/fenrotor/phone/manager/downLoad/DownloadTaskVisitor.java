/*
 * Base for asynchronous download-task visitors. Construction pulls the database helper, download
 * manager and four file caches from the application singleton. The visit step fills the download
 * manager with every stored download record, but only while the manager says its data is not yet
 * initialised. The class also holds the result codes and user-facing messages that subclasses
 * report, plus an SD card check that turns card state into one of those messages.
 */
package com.fenrotor.phone.manager.downLoad;

import android.content.Context;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.visit.BaseVisitor;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;

import java.util.List;

public class DownloadTaskVisitor<T> extends BaseVisitor<T>{

	/**
	 * Static, so all visitors share whichever helper init fetched most recently.
	 */
	protected static DataBaseUtils dataBaseUtils;

	protected DownloadManager downloadManager;

	/**
	 * These four caches are static and rooted at fixed download and cache paths; init reassigns
	 * all of them on every construction.
	 */
	public static FileCache coverCache;
	public static FileCache downCoverCache;
	public static FileCache downComicInfoCache;
	public static FileCache downChapterListCache;

	/**
	 * Negative codes mark failures, and most are paired with the message constant that follows
	 * them; OPERATOR_CODE_NORMAL (1) marks success.
	 */
	public static final int OPERATOR_CODE_ERROR_ADDNEWTASK_PARAMS_NULL = -4; //添加下载任务的参数
	public final static String ERROR_MESSAGE_ADDNEWTASK_PARAMS_NULL = "下载失败，数据错误";

	public static final int OPERATOR_CODE_ERROR_DELETE_PARAMS_NULL = -5; // 删除下载任务的参数
	public final static String ERROR_MESSAGE_DELETE_PARAMS_NULL = "删除失败，数据错误";

	public static final int OPERATOR_CODE_ERROR_DOWNLOADTASK_NULL = -6; //下载的任务为空
	public final static String ERROR_MESSAGE_DOWNLOADTASK_NULL = "没有需要开始下载的任务";

	public final static String ERROR_MESSAGE_DOWNLOADTASK_DELETE_NULL = "没有需要删除的任务";

	public static final int OPERATOR_CODE_ERROR_COMICINFOCACHE_NULL = -7; //下载的任务为空，不能获取更新信息
	public final static String ERROR_MESSAGE_COMICINFOCACHE_NULL = "没有需要开始下载的任务";

	public static final int OPERATOR_CODE_ERROR_SD_EXCEPTION = -8; // sd卡异常
	public final static String ERROR_MESSAGE_INSIDE_SD_NOT_EXIST = "内置sd卡不存在";
	public final static String ERROR_MESSAGE_OUTSIDE_SD_NOT_EXIST = "请删除该漫画下载任务或安装外置SD卡后继续下载";

	public final static String ERROR_MESSAGE_INSIDE_SD_NOT_ENOUGH = "内置sd卡已满";
	public final static String ERROR_MESSAGE_OUTSIDE_SD_NOT_ENOUGH = "外置sd卡已满";

	public static final int OPERATOR_CODE_ERROR_FILE_WRITE = -9; // 下载文件写入错误
	public final static String ERROR_MESSAGE_FILE_WRITE = "文件写入错误，请检查sd卡";

	public static final int OPERATOR_CODE_ERROR_NO_NEED_DOWNLOADTASK = -10; //没有需要下载的任务
	public final static String ERROR_MESSAGE_NO_NEED_DOWNLOADTASK = "没有需要下载的任务";

	public static final int OPERATOR_CODE_ERROR_DB = -11; //数据库错误

	public static final int OPERATOR_CODE_CANCEL = -12; //任务已经被取消
	public final static String ERROR_MESSAGE_CANCEL = "任务已经被取消";

	public static final int OPERATOR_CODE_NORMAL = 1;

	public VisitResult visitResult = new VisitResult();

	/**
	 * Created in init for subclasses to sort DownLoadComicInfo lists with.
	 */
	protected DownLoadComicInfoComprator comicSort;

	/**
	 * Both constructors mark the visitor asynchronous before init runs; only this one skips
	 * passing a context to the base class.
	 */
	public DownloadTaskVisitor(){
		setAsynVisitor(true);
		init();
	}

	public DownloadTaskVisitor(Context context){
		super(context);
		setAsynVisitor(true);
		init();
	}

	private void init(){
		dataBaseUtils = U17Comic.getInstance().getDataBase();
		downloadManager = U17Comic.getInstance().getDownloadManager();

		coverCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/cover");
		downCoverCache = U17Comic.getInstance().getFileCache("/u17dailycomic/download/cover");
		downComicInfoCache = U17Comic.getInstance().getFileCache("/u17dailycomic/download/comic");
		downChapterListCache = U17Comic.getInstance().getFileCache("/u17dailycomic/download/chapter_list");

		comicSort = new DownLoadComicInfoComprator();
	}

	@Override
	protected VisitResult onVisitor() {
		VisitResult result = new VisitResult();
		// The table is read only before the manager's data is initialised, so later visits do not
		// reload it.
		if(!downloadManager.isInitedData()){
			List<DownLoadComicInfo> infos = null;
			try {
				infos = dataBaseUtils.selectAll(DownLoadComicInfo.class);
			} catch (U17DbException e) {
				e.printStackTrace();
				result.setCode(OPERATOR_CODE_ERROR_DB);
				result.setMessage(e.getMessage());
			}
			downloadManager.setComicInfos(infos);
		}
		result.setCode(OPERATOR_CODE_NORMAL);
		return result;
	}


	/**
	 * mType 0 selects the built-in card and any other value the external one. Existence is checked
	 * before free space, so a missing card is reported as missing rather than full. An empty
	 * string comes back when both checks pass.
	 */
	public String checkSdCard(int mType) {
		// sd卡不存在
		if (!ContextUtil.isSdcardExsits(mType, mAppContext)) {
			return mType == 0 ? ERROR_MESSAGE_INSIDE_SD_NOT_EXIST
					: ERROR_MESSAGE_OUTSIDE_SD_NOT_EXIST;
		}
		// sd卡空间不足
		if (ContextUtil.isSdcardNospace(mType)) {
			return mType == 0 ? ERROR_MESSAGE_INSIDE_SD_NOT_ENOUGH
					: ERROR_MESSAGE_OUTSIDE_SD_NOT_ENOUGH;
		}
		return "";
	}

}
