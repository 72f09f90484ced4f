/*
 * Builds and starts JSON requests for each comic API call. Each request method gets a URL from
 * ApiUrls, picks a response parser and passes both to one of the visit helpers. Those helpers set
 * the timeout, retry count, cache, tag and POST data on a new JsonVisitor. An asynchronous visitor
 * goes to the shared strategy held in visitorManager, or to a separate single strategy, and the
 * caller gets an immediate result. A synchronous visitor is started in place and its result is
 * returned. Every helper tags the visitor with the request URL.
 */
package com.fenrotor.phone.api;

import android.content.Context;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.parser.BaseJsonParser;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.Visitor.SimpleVisitorListener;
import com.fenrotor.core.visit.impl.JsonVisitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.CommentListItem;
import com.fenrotor.phone.model.CommentPraiseItem;
import com.fenrotor.phone.model.ImageTucaoDelete;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.model.ImageTucaoMessageList;
import com.fenrotor.phone.model.ImageTucaoPraise;
import com.fenrotor.phone.model.ImageTucaoUpdate;
import com.fenrotor.phone.model.PraiseItem;
import com.fenrotor.phone.model.RecommendMoreInfos;
import com.fenrotor.phone.model.UpdateListWeek;
import com.fenrotor.phone.model.UserNew;
import com.fenrotor.phone.model.Version;
import com.fenrotor.phone.parser.ImageTucaoDeleteParser;
import com.fenrotor.phone.parser.ImageTucaoMessageParser;
import com.fenrotor.phone.parser.ImageTucaoParser;
import com.fenrotor.phone.parser.ImageTucaoParser2;
import com.fenrotor.phone.parser.ImageTucaoPraiseParser;
import com.fenrotor.phone.parser.ImageTucaoUpdateParser;
import com.fenrotor.phone.parser.CommentListParser2;
import com.fenrotor.phone.parser.CommentPraiseParser;
import com.fenrotor.phone.parser.CommentWithCommentParser;
import com.fenrotor.phone.parser.ComicListDatasParser;
import com.fenrotor.phone.parser.ComicListParser;
import com.fenrotor.phone.parser.HotTagParser;
import com.fenrotor.phone.parser.NameListParser;
import com.fenrotor.phone.parser.PraiseItemListParser;
import com.fenrotor.phone.parser.PraiseItemParser;
import com.fenrotor.phone.parser.RecommendDataParser;
import com.fenrotor.phone.parser.RecommendMoreParser;
import com.fenrotor.phone.parser.SortDataParser;
import com.fenrotor.phone.parser.SortListParser;
import com.fenrotor.phone.parser.UpdateListWeekParser;
import com.fenrotor.phone.parser.UserNewParser;
import com.fenrotor.phone.parser.VersionParser;
import com.fenrotor.phone.log.AsyncVisitorStrategy;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Api请求服务方法
 */
public class ApiRequests {
	/**
	 * Read once, when the class is first loaded, so the strategy U17Comic returns at that moment
	 * is kept for the life of the class. The cast throws ClassCastException if that strategy is
	 * not an AsyncVisitorStrategy.
	 */
	private static AsyncVisitorStrategy visitorManager = (AsyncVisitorStrategy) U17Comic
			.getInstance().getDsStrategy();
	private static String parserName = BaseJsonParser.class.getSimpleName();

	/**
	 * Delegates to the shared strategy's clear. It does nothing when getDsStrategy gave null at
	 * class load.
	 */
	public static void clearVisitors() {
		if (visitorManager != null)
			visitorManager.clear();
	}

	/**
	 * 创建 JsonVisitor 发起请求，异步时交给访问策略执行
	 */
	public static VisitResult visit(SimpleVisitorListener listener,
			BaseJsonParser parser, boolean isUseShortTimeOut,
			boolean isUseCache, FileCache cache, boolean isHttpGet,
			boolean isAsynVisitor, Context context, String url,
			HashMap<String, String> postData) {
		// Each call builds a fresh visitor, so settings never carry over between requests. The
		// listener, parser and context all belong to this one visitor.
		JsonVisitor v = new JsonVisitor<>(context, parser);

		v.setVisitorListener(listener);
		v.setIsUseShortTimeOut(isUseShortTimeOut);
		v.isUseCache = isUseCache;
		v.setCache(cache);
		// The retry count is tied to the timeout flag: a short timeout allows 1 retry and a normal
		// one allows 3. Use visitWithRetryTime or visitWithMaxRetry to choose another count.
		if (isUseShortTimeOut)
			v.setMaxRetryTime(1);
		else
			v.setMaxRetryTime(3);

		v.setAsynVisitor(isAsynVisitor);
		// The URL doubles as the visitor's tag, and the placeholder result below carries the same
		// tag. This lets an asynchronous caller match the result to its request by URL.
		v.setTag(url);
		v.setPostData(postData);
		// Asynchronous path: the shared strategy runs the visitor later. The caller at once
		// receives a new VisitResult with code 1 and the URL as tag, not the response, which is
		// left to the visitor and the listener set above.
		if (isAsynVisitor) {
			visitorManager.startVisitor(v);

			VisitResult result = new VisitResult();
			result.setCode(1);
			result.setTag(url);
			return result;

		}

		// Synchronous path: returns whatever running the visitor produces.
		return v.start();
	}

	/**
	 * isSingleVicitor 为 true 时异步请求交给单独的访问策略执行
	 */
	public static VisitResult visitSingle(SimpleVisitorListener listener,
			BaseJsonParser parser, boolean isUseShortTimeOut,
			boolean isUseCache, FileCache cache, boolean isHttpGet,
			boolean isAsynVisitor, Context context, String url,
			HashMap<String, String> postData, Boolean isSingleVicitor) {
		VisitResult result = null;
		
		// isSingleVicitor is a Boolean that is unboxed here, so null throws NullPointerException.
		// false hands everything to visit unchanged.
		if (!isSingleVicitor) {
			result = visit(listener, parser, isUseShortTimeOut, isUseCache, cache, isHttpGet, isAsynVisitor, context,
					url, postData);
		} else {
	
				// Same setup as visit, including 1 or 3 retries by timeout flag. It is repeated so
				// the asynchronous case can go to getSingleDsStrategy instead of visitorManager.
				// That strategy is looked up on each call, not kept in a field.
				JsonVisitor v = new JsonVisitor<>(context, parser);
				v.setVisitorListener(listener);
				v.setIsUseShortTimeOut(isUseShortTimeOut);
				v.isUseCache = isUseCache;
				v.setCache(cache);
				if (isUseShortTimeOut)
					v.setMaxRetryTime(1);
				else
					v.setMaxRetryTime(3);

				v.setAsynVisitor(isAsynVisitor);
				v.setTag(url);
				v.setPostData(postData);
				if (isAsynVisitor) {
					U17Comic.getInstance().getSingleDsStrategy()
							.startVisitor(v);
					// The placeholder has the same shape as visit's: code 1, with the URL as tag.
					result = new VisitResult();
					result.setCode(1);
					result.setTag(url);
				} else {
					result = v.start();
				}
		}

		return result;
	}

	/**
	 * 采用指定次数方式访问网络
	 */
	public static VisitResult visitWithRetryTime(SimpleVisitorListener listener,
			BaseJsonParser parser, boolean isUseShortTimeOut,
			boolean isUseCache, FileCache cache, boolean isHttpGet,
			boolean isAsynVisitor, Context context, String url, int retryTime,
			HashMap<String, String> postData) {
		// Unlike visit, the retry count comes from the caller as given, whatever the short-timeout
		// flag says.
		JsonVisitor v = new JsonVisitor<>(context, parser);

		v.setVisitorListener(listener);
		v.setIsUseShortTimeOut(isUseShortTimeOut);
		v.isUseCache = isUseCache;
		v.setCache(cache);
		v.setMaxRetryTime(retryTime);
		v.setAsynVisitor(isAsynVisitor);
		v.setTag(url);
		v.setPostData(postData);
		if (isAsynVisitor) {
			// Unlike visit, the asynchronous case returns whatever startVisitor returns instead of
			// building a code-1 placeholder.
			return visitorManager.startVisitor(v);
		}

		return v.start();
	}

	/**
	 * 采用指定次数方式访问网络
	 */
	public static VisitResult visitWithMaxRetry(SimpleVisitorListener listener,
			BaseJsonParser parser, boolean isUseShortTimeOut,
			boolean isUseCache, int maxRetry, FileCache cache,
			boolean isHttpGet, boolean isAsynVisitor, Context context,
			String url, HashMap<String, String> postData) {
		// Behaves like visitWithRetryTime; only the parameter order differs, with maxRetry placed
		// before cache.
		JsonVisitor v = new JsonVisitor<>(context, parser);

		v.setVisitorListener(listener);
		v.setMaxRetryTime(maxRetry);
		v.setIsUseShortTimeOut(isUseShortTimeOut);
		v.isUseCache = isUseCache;
		v.setCache(cache);
		v.setAsynVisitor(isAsynVisitor);
		v.setTag(url);
		v.setPostData(postData);
		if (isAsynVisitor) {
			return visitorManager.startVisitor(v);
		}

		return v.start();
	}

	/**
	 * 根据内容类型获取列表请求
	 */
	public static VisitResult requestSortList(SimpleVisitorListener listener, Context context,
			boolean isRefresh, int sortVersion, boolean pageSize) {
		String url = ApiUrls.getSortListUrl(context, sortVersion);
		// Short timeout, so this sort list request gets 1 retry. There is no cache, and it runs
		// asynchronously.
		return visit(listener, new SortDataParser(), true, false, null, true, true, context, url, null);
	}

	/**
	 * 根据内容类型获取列表请求
	 */
	public static VisitResult requestSortCate(SimpleVisitorListener listener, Context context,
			int sortId, int version, int pageSize) {
		// version is passed in the page position of getSortCateUrl, so the request's page query
		// value is the version number.
		String url = ApiUrls.getSortCateUrl(context, sortId, version, pageSize);
		return visit(listener, new SortListParser(), false, false, null, true, true, context, url, null);
	}

	/**
	 * 每日更新
	 */
	public static VisitResult requestUpdateList(SimpleVisitorListener<UpdateListWeek> listener, Context context,  int week, int page, int size) {		
		// Only the first page sends the size, and later pages send -1 in the slot ApiUrls names
		// version. Example: page 1 with size 20 gives version=20, and page 2 gives version=-1.
		String url = ApiUrls.getUpdateListByPageUrl(context, week, page, page > 1 ? -1 : size);
		return visit(listener, new UpdateListWeekParser(), false, false, null, true, true, context, url, null);
	}
	
	/**
	 * 每日更新已完结漫画
	 */
	public static VisitResult requestUpdateEndList(SimpleVisitorListener<UpdateListWeek> listener, Context context, int page, int size) {		
		// Same page rule as requestUpdateList: page 1 with size 30 sends version=30, and any later
		// page sends version=-1.
		String url = ApiUrls.getUpdateEndListUrl(context, page, page > 1 ? -1 :size);
		return visit(listener, new UpdateListWeekParser(), false, false, null, true, true, context, url, null);
	}
	
	
	/**
	 * 漫画点赞
	 */
	public static VisitResult requestComicLike(SimpleVisitorListener listener, Context context,  int comicId, int chapterId, int option, int praiseCount) {		
		// option and praiseCount go into the query string with both ids. Normal timeout, so 3
		// retries.
		String url = ApiUrls.getComicLikeUrl(context, comicId, chapterId, option, praiseCount);
		return visit(listener, new PraiseItemParser(), false, false, null, true, true, context, url, null);
	}
	
	/**
	 * 漫画点赞列表
	 */
	public static VisitResult requestComicLikeList(SimpleVisitorListener listener, Context context,  int comicId) {		
		String url = ApiUrls.getComicLikeListUrl(context, comicId);
		return visit(listener, new PraiseItemListParser(), false, false, null, true, true, context, url, null);
	}
	
	
	
	/**
	 * 搜索热词
	 */
	public static VisitResult requestSearchHotkey(SimpleVisitorListener listener, Context context) {		
		String url = ApiUrls.getSearchHotkeyUrl(context);
		return visit(listener, new HotTagParser(), false, false, null, true, true, context, url, null);
	}
	
	
	/**
	 * 搜索联想词
	 */
	public static VisitResult requestSearchRelative(SimpleVisitorListener listener, Context context, String currword) {		
		// currword is inserted into the URL as passed; neither this method nor ApiUrls encodes it.
		String url = ApiUrls.getSearchRelativeUrl(context, currword);
		return visit(listener, new NameListParser(), false, false, null, true, true, context, url, null);
	}
	
	/**
	 * 搜索推荐
	 */
	public static VisitResult requestSearchRecommend(SimpleVisitorListener listener, Context context) {		
		String url = ApiUrls.getSearchRecommendUrl(context);
		return visit(listener, new ComicListParser(), false, false, null, true, true, context, url, null);
	}

	/**
	 * 搜索
	 */
	public static VisitResult requestSearch(SimpleVisitorListener listener, Context context, String q, int page, int size) {		
		// q, page and size are placed in the search URL as given, without encoding.
		String url = ApiUrls.getSearchIndexUrl(context, q, page, size);
		return visit(listener, new ComicListDatasParser(), false, false, null, true, true, context, url, null);
	}

	
	/**
	 * 版本检测
	 */
	public static VisitResult requestNewVersion(SimpleVisitorListener<Version> listener, Context context, int retryNum) {
		// The CPU string from ContextUtil becomes the cpu query value. Going through
		// visitWithRetryTime means a short timeout combined with the caller's own retry count.
		String url = ApiUrls.getNewVersionUrl(context, ContextUtil.getCpuProcessor());
		return visitWithRetryTime(listener, new VersionParser(), true, false, null, true, true, context, url, retryNum,  null);
	}
	
	/***
	 * 第三方登录
	 */
	public static VisitResult requestOpenLogin(SimpleVisitorListener<UserNew> listener, Context context,
			boolean isRefresh, String openId, String accessToken, String siteMark) {
		// Only a refresh uses the cache: isRefresh both turns on isUseCache and supplies the comic
		// info file cache. Otherwise the visitor gets null and caching stays off.
		FileCache cache = null;
		if (isRefresh)
			cache = U17Comic.getInstance().getFileCache("/comicapp/cache/comicinfo");
		String url = ApiUrls.getOpenLoginUrl(context, openId, accessToken, siteMark);
		// siteMark and accessToken appear in the URL and are also handed to the parser.
		return visit(listener, new UserNewParser(siteMark, accessToken), false, isRefresh, cache, true, true, context, url, null);
	}

	/***
	 * 自动登录
	 */
	public static VisitResult requestAutoLogin(Context context, 
			SimpleVisitorListener<UserNew> listener, 
			String loginWay, String refreshToken) {
		FileCache cache = null;
		// The URL carries only the common parameters buildUrl appends. The login way and refresh
		// token reach the parser, not the request. Short timeout, so 1 retry.
		String url = ApiUrls.getAutoLoginUrl(context);
		return visit(listener, new UserNewParser(loginWay, refreshToken), true, false, cache, false, true, context, url, null);
	}
	
	/**
	 * 章节评论列表
	 */
	public static VisitResult requestCommentList(SimpleVisitorListener<List<CommentListItem>> listener, Context context,
			int chapterId, int version, int pageSize, int mcache) {
		// version fills the page slot of getCommentListUrl, and mcache is forwarded unchanged.
		String url = ApiUrls.getCommentListUrl(context, chapterId, version, pageSize, mcache);
		return visit(listener, new CommentListParser2(), false, false, null, true, true, context, url, null);
	}
	
	/**
	 * 发送评论
	 */
	public static VisitResult submitComment(SimpleVisitorListener<CommentListItem> listener, Context context,
			String content, int chapterID) {
		String url = ApiUrls.getCommentSubmitUrl(context, chapterID);	
		// The comment text travels in the POST body under the key content. The URL carries only
		// the chapter id and the common parameters.
		HashMap<String,String> postData=new HashMap<String,String>();
		postData.put("content", content);
		return visit(listener, new CommentWithCommentParser(), false, false, null, true, true, context, url, postData);
	}
	
	/**
	 * 评论列表
	 */
	public static VisitResult requestCommentListPage(SimpleVisitorListener<CommentListItem> listener, Context context, int chapterId, int page, int pagesize) {
		// Paged comment requests always send mcache as 1.
		String url = ApiUrls.getCommentListUrl(context, chapterId, page, pagesize, 1);
		return visit(listener, new CommentListParser2(), false, false, null, true, true, context, url, null);
	}
	
	
	/**
	 * 分享触发点赞
	 */
	public static VisitResult requestShareSubmit(SimpleVisitorListener<PraiseItem> listener, Context context, int comicId, int chapterId) {
		// The share request reuses the comic praise parser, so its reply is read the same way as
		// requestComicLike's.
		String url = ApiUrls.getShareSubmitUrl(context, comicId, chapterId);	
		return visit(listener, new PraiseItemParser(), false, false, null, true, true, context, url, null);
	}
	
	/**
	 * 点赞评论
	 */
	public static VisitResult requestCommentLike(SimpleVisitorListener<CommentPraiseItem> listener, Context context, int commentId, int option) {
		// option is passed through unchanged next to the comment id.
		String url = ApiUrls.getCommentLikeUrl(context, commentId, option);
		return visit(listener, new CommentPraiseParser(), false, false, null, true, true, context, url, null);
	}
	
	/**
	 * 推荐更多
	 */
	public static VisitResult requestRecommendMore(SimpleVisitorListener<RecommendMoreInfos> listener, Context context, int argValue, int page, int size) {		
		// page and size fill getRecommendUpdateListUrl's versionId and gallerySize parameters,
		// which it sends as page and size.
		String url = ApiUrls.getRecommendUpdateListUrl(context, argValue, page, size);
		return visit(listener, new RecommendMoreParser(), false, false, null, true, true, context, url, null);
	}
	
	
	/**
	 * 推荐列表
	 */
	public static void requestRecommendList(SimpleVisitorListener listener,Context context, int version) {
		String url = ApiUrls.getRecommendListUrl(context, version);	
		// The VisitResult from visitWithRetryTime is discarded. The request uses a short timeout
		// and exactly 1 retry.
		visitWithRetryTime(listener, new RecommendDataParser(), true, false, null, true, true, context, url, 1, null);
	}
	
	
	/***
	 * 吐槽列表
	 */
	public static VisitResult requestTucaoList(SimpleVisitorListener<HashMap<String, HashSet<ImageTucaoItem>>> listener, 
					Context context,  int chapterId) {		
		String url = ApiUrls.getTucaoListUrl(context, chapterId);
		// The chapter id goes to the parser as well as to the URL. Every tucao request except
		// uploadTucao uses the short timeout, and so 1 retry.
		return visit(listener, new ImageTucaoParser(chapterId), true, false, null, true, true, context, url, null);
	}
	
	
	/**
	 * 吐槽点赞
	 */
	public static VisitResult requestTucaoLike(SimpleVisitorListener<ImageTucaoPraise> listener, Context context, int tucaoId, int option) {		
		String url = ApiUrls.getTucaoLikeUrl(context, tucaoId, option);
		return visit(listener, new ImageTucaoPraiseParser(), true, false, null, true, true, context, url, null);
	}
	
	/***
	 * 上传吐槽
	 */
	public static VisitResult uploadTucao(SimpleVisitorListener<ImageTucaoItem> listener, Context context,
			int comicId, int chapterId, int imageId, File commentFile, int x, int y) {
		HashMap<String, String> postData = new HashMap<String, String>();

		// The file is recorded as its absolute path under the key file. With a null file the map
		// stays empty but is still passed as POST data.
		if (commentFile != null)
			postData.put("file", commentFile.getAbsolutePath());

		// The mark position is joined as x,y: x=120 and y=45 give 120,45, which getTucaoUploadUrl
		// sends as pos.
		StringBuffer point = new StringBuffer();
		point.append(x + "").append(",").append(y + "");

		String url = ApiUrls.getTucaoUploadUrl(context, comicId, chapterId,
				imageId, point.toString());
		return visit(listener, new ImageTucaoParser2(), false, false, null, true,
				true, context, url, postData);
	}
	
	/***
	 * 删除吐槽
	 */
	public static VisitResult removeTucao(
			SimpleVisitorListener<ImageTucaoDelete> listener, Context context,
			int comicId, int chapterId, int imageId, int tucaoid) {
		// Deleting needs all four ids in the URL; no POST data is sent.
		String url = ApiUrls.getTucaoRemoveUrl(context, comicId, chapterId,
				imageId, tucaoid);
		return visit(listener, new ImageTucaoDeleteParser(), true, false, null,
				true, true, context, url, null);
	}
	
	/***
	 * 自己的吐槽有没有新消息
	 */
	public static VisitResult requestTucaoMessageNew(SimpleVisitorListener<ImageTucaoUpdate> listener, Context context) {
		String url = ApiUrls.getTucaoMessageNewUrl(context);
		// Takes no arguments beyond the context, so the URL holds only the common parameters.
		return visit(listener, new ImageTucaoUpdateParser(), true, false, null,
				true, true, context, url, null);
	}
	
	/**
	 * 获取消息列表
	 */
	public static VisitResult requestTucaoMessages(SimpleVisitorListener<ImageTucaoMessageList> listener, Context context,
			int page, int pagesize) {
		// page and pagesize go into the URL as page and size.
		String url = ApiUrls.getTucaoMessageUrl(context, page, pagesize);
		return visit(listener, new ImageTucaoMessageParser(), true, false, null,
				true, true, context, url, null);
	}
}
