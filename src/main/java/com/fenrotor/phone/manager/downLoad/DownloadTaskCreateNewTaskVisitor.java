/*
 * Registers a batch of new download tasks for one comic and reports the outcome through
 * sendErrorMsg or sendCompleteMsg. After the base check passes, it looks up the comic's stored
 * download record. If none exists, it builds one, inserts it, copies the cover and caches the
 * comic detail JSON. It then inserts the tasks, hands them to downloadManager, refreshes
 * ComicInfoManager's loading and waiting lists, and writes the manager's record for the comic back
 * to the database. Database failures are reported with code -11, and a null or empty task list
 * with -4.
 */
package com.fenrotor.phone.manager.downLoad;

import android.content.Context;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.db.AbstractNormalDao;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.impl.JsonVisitor;
import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.core.visit.impl.NetDataLoadVisitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiUrls;
import com.fenrotor.phone.parser.ComicDetailParser;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.model.ComicDetail;

import java.util.List;

/**
 * 下载单位任务新建Visitor
 * 
 */
public class DownloadTaskCreateNewTaskVisitor extends DownloadTaskVisitor<VisitResult> {
	/** 日志控制开关 */
	private static final boolean DEBUG = false;
	private static final String TAG = "DLTCreateNewVisitor";

	private List<DownLoadTask> downLoadTasks;
	private ComicDetail comicDetail;

	/**
	 * 新建下载任务Visitor
	 * 
	 * @param context
	 * @param downLoadTasks
	 *            下载列表
	 * @param comicDetail
	 *            保存的对应的漫画详情信息
	 */
	public DownloadTaskCreateNewTaskVisitor(Context context, List<DownLoadTask> downLoadTasks, ComicDetail comicDetail) {
		super(context);
		this.downLoadTasks = downLoadTasks;
		this.comicDetail = comicDetail;
		// The visit runs asynchronously, so callers learn the outcome from the sent messages; the
		// return value is null on every path except the -4 case.
		setAsynVisitor(true);
	}

	@Override
	protected VisitResult onVisitor() {
		VisitResult checkResult = super.onVisitor();
		// A negative code from the base check ends the visit before any database access.
		if (checkResult.getCode() < 0) {
			sendErrorMsg(checkResult.getCode(), checkResult.getMessage());
			return null;
		}
		if (downLoadTasks != null && downLoadTasks.size() > 0) {
			DownLoadComicInfo dlci = null;
			try {
				// The comic id is the item key; a database exception ends the visit with code -11.
				dlci = (DownLoadComicInfo) dataBaseUtils.selectByItemId(comicDetail.getComicId().intValue(),
						DownLoadComicInfo.class);
			} catch (U17DbException e) {
				sendErrorMsg(-11, e.getMessage());
				return null;
			}
			boolean result = true;
			// Only a comic with no stored record gets a new one; for a comic already stored, the
			// new tasks are simply added under the existing record.
			if (dlci == null) {
				DownLoadComicInfo downLoadComicInfo = getDownLoadComicInfo(comicDetail);
				downloadManager.addNewComicInfo(downLoadComicInfo);
				result = dataBaseUtils.insert(downLoadComicInfo);
				if (!result) {
					sendErrorMsg(-11, AbstractNormalDao.DB_EXCEPTION_READ);
					return null;
				} else {
					fillDownCover(downLoadComicInfo);
					// The boolean from saveComicInfo is not used here, but a failed detail fetch
					// inside it still sends its own error message.
					saveComicInfo();
				}
			}
			// The tasks are inserted whether or not the comic record was just created.
			result = dataBaseUtils.insertItems(downLoadTasks);
			if (result) {
				downloadManager.addNewLoadTasks(downLoadTasks);
				ComicInfoManager comicInfoManager = ComicInfoManager.getInstance();
				comicInfoManager.updateLoadingTask();
				comicInfoManager.updateWaitingTask();
				// Takes the manager's in-memory record for this comic after the tasks were handed
				// to it, and stores that record.
				DownLoadComicInfo infoByComicId = downloadManager.getComicInfoById(comicDetail.getComicId());
				dataBaseUtils.update(infoByComicId);
				visitResult.setCode(1);
				visitResult.setMessage("");
				setResult(visitResult);
				sendCompleteMsg();
			} else {
				sendErrorMsg(-11, AbstractNormalDao.DB_EXCEPTION_READ);
			}
		} else {
			// Reached when downLoadTasks is null or empty.
			visitResult.setCode(-4);
			visitResult.setMessage("下载失败，数据错误");
			// 发送下载错误
			sendErrorMsg(-4, "下载失败，数据错误");
			return visitResult;
		}
		return null;
	}

	/**
	 * 获取任务对应下载的漫画信息
	 * 
	 * @param detail
	 */
	private DownLoadComicInfo getDownLoadComicInfo(ComicDetail detail) {
		// Builds a fresh record: loaded counters and loading task count start at zero, loading
		// size and image totals come from getTotal, the start time is now, and the local directory
		// is stored as a path code.
		DownLoadComicInfo downLoadComicInfo = new DownLoadComicInfo();
		downLoadComicInfo.setId(detail.getComicId());
		downLoadComicInfo.setCover(detail.getCover());
		downLoadComicInfo.setLoadingTotoalTask(0);
		// Example: tasks with sizes 100 and 250 and image counts 10 and 20 give a loading size of
		// 350 and 30 images; null entries are skipped, and the sums are kept in int.
		getTotal(downLoadComicInfo);
		downLoadComicInfo.setName(detail.getName());
		downLoadComicInfo.setLoadingCompleteImage(0);
		downLoadComicInfo.setLoadedTotoalImage(0);
		downLoadComicInfo.setLoadedTotoalSize(0);
		downLoadComicInfo.setLoadedTotoalTask(0);
		// DownloadTaskDeleteTaskVisitor later resolves this code through
		// ContextUtil.getImageManagerRootPathByCode to find the files it deletes.
		downLoadComicInfo.setLocalDir(ContextUtil.getImageFileSavePathCode());
		downLoadComicInfo.setStartTime(System.currentTimeMillis());
		return downLoadComicInfo;
	}

	/**
	 * 获取要下载的总数，更新至downLoadComicInfo
	 * 
	 * @param downLoadComicInfo
	 */
	private void getTotal(DownLoadComicInfo downLoadComicInfo) {
		int totalSize = 0;
		int totalImageCount = 0;
		for (DownLoadTask task : downLoadTasks) {
			if (task != null) {
				totalSize += task.getTotoalSize();
				totalImageCount += task.getTotalImage();
			}
		}
		downLoadComicInfo.setLoadingTotoalSize(totalSize);
		downLoadComicInfo.setLoadingTotoalImage(totalImageCount);
	}

	/**
	 * Copies the cover bytes from coverCache into downCoverCache only when the source has them and
	 * the target does not. Any exception is printed and swallowed, so a cover problem does not
	 * stop task creation.
	 */
	private void fillDownCover(DownLoadComicInfo downloadComicInfo) {
		try {
			if (coverCache.isExist(downloadComicInfo.getCover())
					&& !downCoverCache.isExist(downloadComicInfo.getCover())) {
				downCoverCache.put(downloadComicInfo.getCover(),
						(byte[]) coverCache.get(downloadComicInfo.getCover()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把漫画相关信息保存至cache目录，以便后续查看漫画详情使用
	 */
	private boolean saveComicInfo() {
		// Fetches the comic detail with one retry through a file cache keyed by comic id. It
		// writes the parsed detail to downComicInfoCache under the same key, then saves the cover.
		// Returns true only when the cache write's code is non-negative.
		VisitResult result = new VisitResult();
		String cacheKey = comicDetail.getComicId() + "";
		String url = ApiUrls.getComicDetailUrl(mAppContext, comicDetail.getComicId());
		JsonVisitor visitor = new JsonVisitor<ComicDetail>(mAppContext, new ComicDetailParser(comicDetail.getComicId()));
		visitor.setUrl(url);
		visitor.setTag(url);
		visitor.setMaxRetryTime(1);
		// The fetch is synchronous so the result is available on the next line; the surrounding
		// visit is already asynchronous.
		visitor.setAsynVisitor(false);
		visitor.setCache(U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail"));
		visitor.setIdTag(cacheKey);
		visitor.isUseCache = true;
		result = visitor.start();
		if (result.getCode() < 0) {
			result.setTag(getTag());
			sendErrorMsg(result.getCode(), result.getMessage());
			return false;
		} else {
			ComicDetail detail = (ComicDetail) result.getResult();
			ModelJsonCacheVisitor<ComicDetail> downComicInfoCache = new ModelJsonCacheVisitor<ComicDetail>(
					this.downComicInfoCache, mAppContext);
			downComicInfoCache.setWrite(cacheKey, detail);
			VisitResult cacheResult = downComicInfoCache.start();
			// The cover is saved before the cache write result is checked, so it is attempted
			// either way.
			saveCover(detail.getCover());
			return cacheResult.getCode() >= 0;
		}
	}
	
	/**
	 * 下载图片
	 */
	private void saveCover(String url) {
		// Does nothing if the visit was cancelled or the download cover cache already holds the
		// url. Otherwise it copies the bytes from the general cover cache, skipping empty buffers,
		// or downloads them with one retry when that cache has none.
		if (isCancel()) {
			return;
		}
		FileCache userFileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/download/cover");
		if (!userFileCache.isExist(url)) {
			FileCache cache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/cover");
			if (cache.isExist(url)) {
				try {
					byte[] buffer = (byte[]) cache.get(url);
					if (!DataTypeUtils.isEmpty(buffer)) {
						userFileCache.put(url, buffer);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				NetDataLoadVisitor visitor = new NetDataLoadVisitor(mAppContext);
				visitor.setUrl(url);
				visitor.setMaxRetryTime(1);
				VisitResult result = visitor.start();
				LogUtil.verbose(TAG + " loadImage()", "当前即将开始下载的图片url:" + url);
				if (result.getCode() < 0) {
				}
				byte[] picData = (byte[]) result.getResult();
				try {
					userFileCache.put(url, picData);
				} catch (Exception e) {
				}
			}
		}
	}
}
