/*
 * Loads one comic's ComicDetail from the network or from local storage, as chosen by the isNetLoad
 * flag. Local loads read the downloaded comic record when the database has download tasks for the
 * comic. Otherwise they read the cached JSON under cache/comicdetail, which is deleted once older
 * than UserPreferences.CACHE_EXPIRE_TIME. Network loads run a synchronous JsonVisitor whose file
 * cache is picked by the same download check; a successful result is also written to the download
 * comic cache when an entry already exists there. onVisitor turns a null or negative result into a
 * generic error and otherwise stores the result.
 */
package com.fenrotor.phone.manager.read;

import android.content.Context;
import android.text.TextUtils;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.BaseVisitor;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.impl.JsonVisitor;
import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiUrls;
import com.fenrotor.phone.parser.ComicDetailParser;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.model.ComicDetail;

import java.io.File;

public class GetComicDetailVisitor extends BaseVisitor<ComicDetail> {

	private int comicId;
	/** 本地缓存工具 */
	private static FileCache downComicInfoCache = U17Comic.getInstance().getFileCache(
			"/u17dailycomic/download/comic");
	/**本地缓存Visitor*/
	private ModelJsonCacheVisitor modelVisitor = null;
	/**此章节是否来自网络加载章节细节成功后将调用modelVisitor存储到缓存*/
	private boolean isNetLoad = false;
	
	
	/**测试*/
	private static final boolean DEBUG = false;
	private static final String TAG = "GetComicDetailVisitor";
	
	/**
	 * isNetLoad is fixed for the instance and decides in onVisitor which loading path runs.
	 */
	public GetComicDetailVisitor(Context context, int comicId, boolean isNetLoad) {
		super(context);

		this.comicId = comicId;
		setAsynVisitor(true);
		this.isNetLoad = isNetLoad;
		modelVisitor = new ModelJsonCacheVisitor<ComicDetail>(downComicInfoCache, context);
	}

	/**
	 * Every failure is reported as code -1 with "加载失败"; the underlying code is not passed to
	 * listeners, but the returned result keeps it.
	 */
	@Override
	protected VisitResult onVisitor() {
		VisitResult result = null;
		LogUtil.writeLogToFile("","test visitor thread  = "+Thread.currentThread().getName());
		if(isNetLoad) {
			result = loadComicDetailNet();
		} else {
			result = loadComicDetailLocal();
		}
		if (result == null || result.getCode() < 0) {
			sendErrorMsg(-1, "加载失败");
		} else {
			setResult(result.getResult());
			sendCompleteMsg();
		}
		return result;
	}
	
	/**
	 * 从网络加载漫画详细信息
	 * @return visitor result
	 */
	private VisitResult loadComicDetailNet() {
		String comicUrl = ApiUrls.getComicDetailUrl(mAppContext, comicId);		
		ComicDetailParser comicDetailParser = new ComicDetailParser(comicId);
		JsonVisitor<ComicDetail> visitor = new JsonVisitor<ComicDetail>(mAppContext,comicDetailParser);
		visitor.setUrl(comicUrl);		
		visitor.setTag(comicUrl);		
		// Downloaded comics keep their detail in download/comic, alongside the downloaded data;
		// other comics use the shorter-lived cache/comicdetail directory.
		if(isDownLoad()) {
			visitor.setCache(U17Comic.getInstance().getFileCache("/u17dailycomic/download/comic"));
		} else {
			visitor.setCache(U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail"));
		}
		visitor.setIdTag(""+comicId);
		visitor.isUseCache = true;
		visitor.setAsynVisitor(false);
		VisitResult result = visitor.start();
		
		// Refreshes the download copy only after a successful fetch.
		if(isNetLoad&&null!=result&&result.getCode()>0) {
			
			try {
				// Only an existing entry is overwritten, so fetching a comic that was never
				// downloaded creates no download entry; any write failure is printed and the
				// network result is still returned.
				if(downComicInfoCache.isExist(""+comicId)) {
					modelVisitor.setAsynVisitor(false);
					modelVisitor.setWrite(""+comicId, result.getResult());
					modelVisitor.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 加载本地信息
	 * @return visitor result
	 */
	private VisitResult loadComicDetailLocal() {
		VisitResult result = new VisitResult();
		ComicDetail comicDetail = null;
		if(isDownLoad()) {
			comicDetail = getDownComicDetail();
		} else {
			comicDetail = getCacheComidInfo();
		}
		result.setResult(comicDetail);
		// Only the null case sets a code; otherwise the code stays at the VisitResult default,
		// which onVisitor treats as success unless it is negative.
		if(null==comicDetail) {
			result.setCode(-1);
		}
		return result;
	}
	
	private ComicDetail getDownComicDetail() {
		ComicDetail comicDetail = null;
		// Without an entry in the download comic cache the result is null, which
		// loadComicDetailLocal turns into code -1.
		if(downComicInfoCache.isExist(""+comicId)){
			comicDetail = ComicDetail.loadDownComidDetail(mAppContext, ""+comicId);
			
		}
		return comicDetail;
	}
	
	private ComicDetail getCacheComidInfo() {
		ComicDetail comicDetail = null;
		String cacheKey = "" + comicId;
		try {
			FileCache fileCache = U17Comic.getInstance()
					.getFileCache("/u17dailycomic/cache/comicdetail");
			byte[] cache = null;
			File file = fileCache.getFile(cacheKey);
			if (file == null) {
				return null;
			}
			// Age is measured from the file's modification time in milliseconds; at or past
			// CACHE_EXPIRE_TIME the entry is deleted and null is returned, so the caller falls
			// into the error path.
			long period = System.currentTimeMillis() - file.lastModified();
			if (period >= UserPreferences.CACHE_EXPIRE_TIME) {
				fileCache.remove(cacheKey);
				
			} else {
				// The bytes are decoded as UTF-8 and parsed; empty or missing content leaves
				// comicDetail null.
				cache = (byte[]) fileCache.get(""+comicId);
				String json = "";
				if (!DataTypeUtils.isEmpty(cache)) {
					json = new String(cache, "utf-8");
				}
				if (!TextUtils.isEmpty(json)) {
					ComicDetailParser comicDetailParser = new ComicDetailParser(
							comicId);
					comicDetail = (ComicDetail) comicDetailParser
							.parser(json);
				}
			}
		} catch (Exception e) {
			// Any read, decode or parse failure ends with a null ComicDetail rather than an
			// exception.
			e.printStackTrace();
		}
		return comicDetail;
	}
	
	/**
	 * True only when the database returns a non-empty task list for the comic; a database error
	 * counts as not downloaded.
	 */
	private boolean isDownLoad() {
		boolean isDownLoad = false;
		try {
			LogUtil.writeLogToFile("","test visitor isDownLoad  thread  = "+Thread.currentThread().getName());
			isDownLoad = !DataTypeUtils.isEmpty(DataBaseUtils.getInstance(
					mAppContext)
					.getTaskByComic(comicId));
		} catch (U17DbException e) {
			e.printStackTrace();
		}
		return isDownLoad;
	}
}
