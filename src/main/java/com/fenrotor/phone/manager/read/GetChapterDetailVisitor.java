/*
 * Builds the list of wrapped chapter details for one comic, preferring a locally saved chapter
 * list and falling back to the network. onVisitor checks the ComicDetail, then asks a synchronous
 * ModelJsonCacheVisitor for the stored list keyed by comic id. It uses that list only when it has
 * as many entries as the comic's chapter list; otherwise loadChapterInfoFromNet fetches and parses
 * it. Both paths mark praised chapters through loadPraiseData and call setResult, and onVisitor
 * then flags chapters that have a matching download task. When the network count differs from the
 * comic's count, the cached comic detail is removed and a dedicated error code is returned
 * instead.
 */
package com.fenrotor.phone.manager.read;

import android.content.Context;
import android.util.SparseArray;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.error.U17DbException;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.BaseVisitor;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.impl.JsonVisitor;
import com.fenrotor.core.visit.impl.ModelJsonCacheVisitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiUrls;
import com.fenrotor.phone.parser.ChapterDetailListParser;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.manager.downLoad.DownloadManager;
import com.fenrotor.phone.model.ChapterDetail;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.JsonResult;
import com.fenrotor.phone.model.WrappedChapterDetail;

import java.util.ArrayList;
import java.util.List;

public class GetChapterDetailVisitor extends BaseVisitor<List<WrappedChapterDetail>> {
	
	/**
	 * Sent and returned when the network chapter count differs from the count in the held
	 * ComicDetail, after the cached comic detail has been removed, so the caller knows its
	 * ComicDetail no longer matches.
	 */
	public static final int	CHAPTEDETIAL_VISITOR_ERROR_CACHE_EXPIRED = -21304;
	/** 本地缓存工具 */
	private static FileCache downChapterListInfoCache = U17Comic.getInstance().getFileCache("/u17dailycomic/download/chapter_list");
	/**本地缓存Visitor*/
	private ModelJsonCacheVisitor modelVisitor = null;
	/**漫画*/
	private ComicDetail comicDetail;
	/** 测试 */
	private static final boolean DEBUG = false;
	private static final String TAG = "GetChapDetailVisitor";

	/**
	 * comicDetail may be null here; onVisitor reports that as a -1 error rather than throwing.
	 */
	public GetChapterDetailVisitor(Context context, ComicDetail comicDetail){
		super(context);
		
		this.comicDetail = comicDetail;
		modelVisitor = new ModelJsonCacheVisitor<List<ChapterDetail>>(downChapterListInfoCache, context);
	}
	
	/**
	 * Error paths report through sendErrorMsg and also return a result with a negative code, so
	 * both listeners and synchronous callers see the failure.
	 */
	@Override
	protected VisitResult onVisitor() {
		VisitResult result = new VisitResult();
		
		if(comicDetail == null) {
			result.setCode(-1);
			result.setMessage("不合法的参数");
			sendErrorMsg(-1,  "不合法的参数");			
		} else {			
			// Only the size of this list is used, as the expected chapter count for checking the
			// saved and network lists.
			final List chapterSimleList = comicDetail.getChapterList();
			if(DataTypeUtils.isEmpty(chapterSimleList)) {
				result.setCode(-1);
				result.setMessage("章节为空");
				sendErrorMsg(-1,  "章节为空");			
			} else {				
				
				
				/**
				 * 是否是从本地缓存获取
				 */
				modelVisitor.setAsynVisitor(false);
				// The key is the comic id as a decimal string, e.g. comic 1234 reads entry "1234";
				// the same key form is used for the comic detail caches.
				modelVisitor.setReadList("" + comicDetail.getComicId());
				// Runs synchronously (asynchronous mode is switched off above), so the cached list
				// is available as soon as start returns.
				VisitResult modelVisitResult = modelVisitor.start();
				
				if(modelVisitResult.getCode() == 1) {
					List<ChapterDetail> chapterDetailList = (List<ChapterDetail>)modelVisitResult.getResult();
					// A saved list is trusted only when it is non-empty and complete: 20 saved
					// entries against 21 listed chapters goes to the network.
					if(!DataTypeUtils.isEmpty(chapterDetailList)&&chapterDetailList.size()==chapterSimleList.size()) {
						handleReadFromCache(chapterDetailList, result);
					} else {
						result = loadChapterInfoFromNet(comicDetail.getComicId());
					}
				} else {
					result = loadChapterInfoFromNet(comicDetail.getComicId());
				}
				
				//匹配是否已经下载
				ArrayList<DownLoadTask> downloadedLists = DownloadManager.getInstance(mAppContext).getTypedTasks(comicDetail.getComicId(), 4);
				
				if(!(result.getResult() instanceof List) && null == comicDetail)  {
					result.setCode(-1);
					result.setMessage("无法识别此漫画");
					sendErrorMsg(-1,  "无法识别此漫画");	
				} else {
					Object obj = result.getResult();
					// Each wrapped chapter is compared with every download task by id, so the cost
					// grows with chapters times tasks; a chapter stays unflagged when no task id
					// equals its chapter id.
					if(obj instanceof List) {
						List<WrappedChapterDetail> wrappedChapterDetailList = (List<WrappedChapterDetail>)obj;
						if(null != wrappedChapterDetailList) {
							for(WrappedChapterDetail detail : wrappedChapterDetailList){
								int chapterId = detail.getChapterId();
								for(DownLoadTask task : downloadedLists) {
									if(task.getId().intValue() == chapterId) {
										detail.setDownLoaded(true);
										break;
									}
								}
							}
						}
						// The expired-cache path leaves a negative code, so no completion is sent
						// after its error message.
						if(result.getCode() > 0) {
							sendCompleteMsg();
						}
					}
				}
			}
		} 
		return result;
	}

	/**
	 * Fetches the chapter list synchronously with ChapterDetailListParser; a failed request
	 * forwards the visitor's own code and message through sendErrorMsg.
	 */
	private VisitResult loadChapterInfoFromNet(int comicId) {
		ChapterDetailListParser chapterListParser = new ChapterDetailListParser(comicId);
		JsonVisitor<List<WrappedChapterDetail>> chapterListVisitor = new JsonVisitor<List<WrappedChapterDetail>>(mAppContext, chapterListParser);
		chapterListVisitor.setAsynVisitor(false);
		chapterListVisitor.setCache(null);
		chapterListVisitor.setUrl(ApiUrls.getComicChapterUrl(mAppContext, comicDetail.getComicId()));
		
		VisitResult listResult = chapterListVisitor.start();
		if(listResult.getCode()>0) {
			List<WrappedChapterDetail> chapterList = (List<WrappedChapterDetail>) listResult.getResult();
			// Example: a ComicDetail listing 30 chapters against a network list of 32 means the
			// held comic detail is outdated.
			boolean needUpdateCache = comicDetail.getChapterList().size()!=chapterList.size();
			
			if(needUpdateCache) {
				FileCache fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");
				try{
					// Removes the same key that GetComicDetailVisitor reads from
					// cache/comicdetail, so the next local comic detail load misses and a fresh
					// one must be fetched; removal failures are only printed.
					fileCache.remove("" + comicDetail.getComicId());
				}catch(Exception e) {
					e.printStackTrace();
				}
				sendErrorMsg(CHAPTEDETIAL_VISITOR_ERROR_CACHE_EXPIRED, "comicDetail expired");
				listResult.setCode(CHAPTEDETIAL_VISITOR_ERROR_CACHE_EXPIRED);
				listResult.setMessage("comicDetail expired");
			} else {
				//获取赞数据
				loadPraiseData(chapterList);
				setResult(chapterList);
			}		
			
		} else {
			sendErrorMsg(listResult.getCode(), listResult.getMessage());
		}
		return listResult;
	}
	
	/**
	 * Sets each chapter's praise flag by looking up its chapter id among the comic's locally
	 * stored praise records; a null or empty list is left untouched.
	 */
	private void loadPraiseData(List<WrappedChapterDetail> wrappedChapterDetailList){
		if(!DataTypeUtils.isEmpty(wrappedChapterDetailList)){
			
			SparseArray<LocalPraiseData> praiseArray = null;
			try {
				praiseArray = U17Comic.getInstance().getDataBase().getAllPraiseDataByComicId(comicDetail.getComicId());
			} catch (U17DbException e) {
			}
			// A database error or missing data leaves an empty array, which marks every chapter as
			// not praised instead of failing the load.
			if( praiseArray == null){
				praiseArray = new SparseArray<LocalPraiseData>();
			}
			final int length = wrappedChapterDetailList.size();
			for(int i = 0; i < length; i++){
				final WrappedChapterDetail chapterDetail = wrappedChapterDetailList.get(i);
				chapterDetail.setIsPraise(praiseArray.get(chapterDetail.getChapterId()) != null);
			}
		}
	}
	

	/**
	 * Wraps each saved ChapterDetail, skipping null entries, so the output can be shorter than the
	 * input list.
	 */
	private void handleReadFromCache(List<ChapterDetail> list, VisitResult result) {
		final int length = list.size();
		final List<WrappedChapterDetail> wrappedChapterDetailList = new ArrayList<WrappedChapterDetail>();
		for(int i = 0; i < length; ++i){
			final ChapterDetail detail = list.get(i);
			if(detail != null){
				
				int pageSize = 0;
				final ArrayList<Image> images = (ArrayList<Image>) detail.getImages();
				if(!DataTypeUtils.isEmpty(images)){
					pageSize = images.size();
				}
				final JsonResult jsonResult = new JsonResult();
				// The page count comes from the chapter's images: a chapter with images gets code
				// 800001, one with none gets 800006 and the message "本章无内容".
				if(pageSize > 0){
					jsonResult.setCode(800001);
				}else{
					jsonResult.setCode(800006);
					jsonResult.setMessage("本章无内容");
				}
				final WrappedChapterDetail wrappedDetail = new WrappedChapterDetail(detail, false, jsonResult, detail.getChapterId(), (int)comicDetail.getComicId(), pageSize);
				wrappedChapterDetailList.add(wrappedDetail);
			}
		}
		loadPraiseData(wrappedChapterDetailList);
		setResult(wrappedChapterDetailList);
		
		// Code 1 marks success, which lets onVisitor send the completion message after download
		// flags are set.
		result.setCode(1);
		result.setResult(wrappedChapterDetailList);
	}
	

}
