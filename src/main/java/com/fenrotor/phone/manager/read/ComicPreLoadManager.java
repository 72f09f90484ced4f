/*
 * Keeps the state of the comic being read in one shared instance: its detail, a key-to-chapter
 * map, chapter positions, every chapter's detail and praise data. It also starts the async
 * visitors that fill that state. initManager must run first to supply the context, the visitor
 * strategy and the database; setCurrentComicDetail then indexes the chapter list, and the
 * previous/next lookups go through those indexes. Comic detail is read from the cache first and
 * falls back to the network on error, while startPreLoad fetches all chapter details once and the
 * image methods use them to add neighbouring chapters' images to the preload set. reset empties
 * the per-comic data between comics.
 */
package com.fenrotor.phone.manager.read;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.util.StrictModeManager;
import com.fenrotor.core.visit.VisitStrategy;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.core.visit.impl.JsonVisitor;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.api.ApiUrls;
import com.fenrotor.phone.parser.ImageTucaoParser;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.model.ChapterDetail;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.model.PraiseItem;
import com.fenrotor.phone.model.WrappedChapterDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 预加载管理器
 */
public class ComicPreLoadManager {


	private static final String TAG = "ComicPreLoadManager";

	private static final boolean DEBUG = false;
	/**
	 * The single shared instance; getInstance creates it on the first call, so every caller sees
	 * the same chapter maps, detail list and praise data.
	 */
	private static ComicPreLoadManager preLoadManager = null;

		/**
		 * Image directory of a downloaded copy, set only when the cache load finds a download
		 * record; both cache and network completions pass it as filePath, so a load without a
		 * record reports whatever value was set earlier.
		 */
		String rootDir = "";

	public static ComicPreLoadManager getInstance(){
		if(preLoadManager == null){
			preLoadManager = new ComicPreLoadManager();
		}
		return preLoadManager;
	}
	
	/**
	 * Chapter-detail file cache, assigned once in initManager.
	 */
	private FileCache mChapterFileCache = null;
	
	/** 缓存的章节个数*/
	private static int CHAPTERLRU_CAPACITY = 50;
	
	private Context context;
	/** 预加载的章节数*/
	private static int PRELOAD_NUM = 2;

	private static String Tag = ComicPreLoadManager.class.getSimpleName();

	private static boolean isDebug = true;
	/**
	 * 此漫画中的所有章节 key：comicId + chapterId
	 * */
	private LinkedHashMap<String, Chapter> currentAllChapters = new LinkedHashMap<String, Chapter>();
	/**
	 * Maps each Chapter of the current list to its position in getChapterList(); keyed by the
	 * Chapter object, so lookups depend on Chapter's equals and hashCode.
	 */
	private HashMap<Chapter, Integer> currentAllChapterIndexs = new HashMap<Chapter, Integer>();

	/**
	 * 此漫画中的所有章节数据
	 */
	public List<WrappedChapterDetail> mAllWrappedChapterDetails = new ArrayList<WrappedChapterDetail>();
	/**
	 * 缓存服务器返回的点赞数据，key：chapterId
	 */
	public LinkedHashMap<Integer, PraiseItem> mPraiseMapFromNet = new LinkedHashMap<Integer, PraiseItem>();
	
	/**
	 * 该指标用于防止多次通知漫画信息开始加载
	 */
	private boolean isComicDetailLoadStarted = false;

	public static int COMICINFO_LOAD_MODEL_NEW = 0;
	public static int COMICINFO_LOAD_MODEL_UPDATE = 1;

	public int loadNetModel = COMICINFO_LOAD_MODEL_NEW;
	/**
	 * 当前漫画详情
	 * */
	private ComicDetail currentComicDetail;

	/** 功能：监听漫画详情加载，该加载可能来自缓存，也可能来自网络
	 */
	public interface ComicDetailLoadListener{
		public void onComicDetailLoadStart();
		public void onComicDetailLoadError(int errCode, String errorMsg);
		/**
		 * 
		 * @param data
		 * @param isTemLoaded 是否来自缓存
		 * @param filePath 加载成功的话，则返回图片所在的目录
		 */
		public void onComicDetailLoadComplete(Object data,
				ComicDetail comicDetail, 
				boolean isTemLoaded, String filePath);
	
	}
	
	/**
	 * Receives the outcome of startPreLoad's chapter-detail request: the full list on success, or
	 * an error, which is also used when the requested chapter is not in the list.
	 */
	public interface ChapterDetailLoadListener{
		/**
		 * @param wrappedChapterDetails 此漫画中所有的章节数据
		 * **/
		public void onWrappedChapterDetailLoadComplete(List<WrappedChapterDetail> wrappedChapterDetails);
		
		/**
		 * 数据请求出错会回调该接口
		 * @param code
		 * @param msg
		 */
		public void onWrappedChapterDetailLoadError(int code, String msg);
	}
	
	ComicDetailLoadListener mComicDetailLoadListener;
	ChapterDetailLoadListener mChapterDetailLoadListener;
	
	private DataBaseUtils dataBaseUtils;
	/** 
	 * 功能：重写LinkedHashMap，实现LRU缓存
	 */
	class ChapterLruCache<K, V> extends LinkedHashMap<K, V>{

		private static final long serialVersionUID = 8129043197792251756L;

		private final int cacheSize;

		/**
		 * Initial capacity 16 and load factor 0.75 match the LinkedHashMap defaults; only access
		 * order changes, so each get() moves its entry to the newest end.
		 */
		public ChapterLruCache(int cacheSize) { // LinkedHashMap的构造函数，accessOrder值为true
			super(16, 0.75f, true);
			this.cacheSize = cacheSize;
		}

		/**
		 * With cacheSize 50, putting a 51st key makes size() 51 and evicts the entry least
		 * recently read or written, leaving 50.
		 */
		@Override
		protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
			return size() > this.cacheSize; // 达到最大size时，每次添加元素都会移除最久未访问的元素
		}
	}
	
	
	
	/**
	 * Runs the visitors started here; most load methods call clear() on it before adding their own
	 * visitor, and it is null until initManager runs.
	 */
	private VisitStrategy mDataStrategy;
	
	private boolean isInited = false;
	/**
	 * Only the first call takes effect, so later calls keep the first context; the load methods
	 * depend on the strategy set here.
	 */
	public void initManager(Context context){

		if(!isInited){

			this.context = context;
			mChapterFileCache = getChapterDetailCache();
			
			mDataStrategy = U17Comic.getInstance().getDsStrategyAlt();
			
			dataBaseUtils = U17Comic.getInstance().getDataBase();
			isInited = true;

		}
	}
	
	
	/**
	 * Returns the Chapter stored under the current comic's key for chapterId, or null when no
	 * comic is set, the map is empty or the id is not in the list.
	 */
	public Chapter getCurrentChapter(int chapterId){
		if(currentComicDetail != null && 
				this.currentAllChapters != null && this.currentAllChapters.size() > 0){
			
			String key = generatorCacheKey(currentComicDetail.getComicId(), chapterId);
			
			Chapter chapter = this.currentAllChapters.get(key);
			
			return chapter;
			
		}else{
			return null;
		}
	}
	
	
	/**
	 * 取得指定位置章节的id
	 * **/
	private int getNeededChapterId(int index){
		
		// -1 is returned when no comic is set, the index is out of range or the chapter at that
		// index is null.
		int chapterId = -1;
		
		if(currentComicDetail == null){
			return chapterId;
		}
		
		List<Chapter> chapters = currentComicDetail.getChapterList();
		if(chapters != null && chapters.size() > 0 && index >= 0 && index < chapters.size()){
			Chapter c = chapters.get(index);
			return c != null ? c.getChapterId().intValue() : -1;
			
		}
		return chapterId;
	}

	
	/**
	 * 通知当前章节下载完毕，开始预加载
	 * */
	public List<WrappedChapterDetail> startPreLoad(int chapterId, boolean forceToNet){
		
		// The strategy is cleared even when no comic is set and nothing gets started.
		mDataStrategy.clear();
		
		if(currentComicDetail != null){
			
			int index = getCurrentComicChapterIndex(chapterId);
			
			/** 该章节不在当前章节清单中，提示章节不存在*/
			if(index == -1 && mChapterDetailLoadListener != null){
				mChapterDetailLoadListener.onWrappedChapterDetailLoadError(-1, "该章节不存在，请返回阅读其他章节");
				return null;
			}
			
			// Details are fetched only while the list is empty; loadCurrentComicDetailFromNet and
			// reset empty it so the next comic triggers a new request.
			if(DataTypeUtils.isEmpty(mAllWrappedChapterDetails)){
				
				GetChapterDetailVisitor gcdv = new GetChapterDetailVisitor(context, currentComicDetail);
				gcdv.setAsynVisitor(true);
				gcdv.setVisitorListener(new Visitor.SimpleVisitorListener<List<WrappedChapterDetail>>() {

					@Override
					public void onError(Object task, int errCode, String msg) {
						
						if(mChapterDetailLoadListener != null){
							mChapterDetailLoadListener.onWrappedChapterDetailLoadError(errCode, msg);
						}
						
					}
					
					@Override
					public void onCompelete(Object task, List<WrappedChapterDetail> details) {
						
						// The list is cleared and refilled in place rather than replaced, so a
						// caller holding the reference returned earlier sees the new details.
						mAllWrappedChapterDetails.clear();
						mAllWrappedChapterDetails.addAll(details);
						
						if(mChapterDetailLoadListener != null){
							mChapterDetailLoadListener.onWrappedChapterDetailLoadComplete(details);
						}
						
						
					}
				});
				
				mDataStrategy.startVisitor(gcdv);
				
				
			}

			// Returns the shared list itself; it may still be empty here, since the request runs
			// asynchronously and fills it in onCompelete.
			return mAllWrappedChapterDetails;
			
			
		}
		return null;
	}
	
	
	/**
	 * 确定当前章节在总清单中的位置
	 **/
	public int getCurrentComicChapterIndex(int chapterId){
		int position = -1;
		
		if(currentAllChapters == null || currentAllChapters.size() == 0 || currentComicDetail == null){
			return position;
			
			
		}
		
		String key = generatorCacheKey(currentComicDetail.getComicId(), chapterId);
		Chapter chapter = this.currentAllChapters.get(key);
		// currentAllChapters.get returns null for an unknown key, and the index map then has no
		// entry for null, so unknown ids yield -1.
		position = currentAllChapterIndexs.get(chapter) == null ? -1 : currentAllChapterIndexs.get(chapter);
		
		return position;
		
	}
	
	
	/**
	 * 取得指定章节的上一章节的WrappedChapterDetail
	 * */
	public WrappedChapterDetail getPreviousChapterDetail(int currentChapterId){
		
		if(currentComicDetail == null){
			return null;
		}
		
		Chapter currentChapter = this.currentAllChapters.get(generatorCacheKey(currentComicDetail.getComicId(), currentChapterId));
		
		if(currentChapter == null){
			return null;
		}
		
		WrappedChapterDetail chapterDetail = null;
		
		// Every Chapter in currentAllChapters was also put into currentAllChapterIndexs by
		// refreshChapterList, so this lookup finds a position.
		int currentChapterIndex = currentAllChapterIndexs.get(currentChapter);
		
		if(currentChapterIndex > 0){
		
			int previousChapterIndex = currentChapterIndex - 1;
			
			// The neighbour id is read from the chapter list by position and then looked up again
			// by key; e.g. a current chapter at position 3 reads the chapter at position 2.
			int previousChapterId = currentComicDetail.getChapterList().get(previousChapterIndex).getChapterId();
			
			Chapter previousChapter = this.currentAllChapters.get(generatorCacheKey(currentComicDetail.getComicId(), previousChapterId));
			
			if(previousChapter != null){
				// The detail comes only from mAllWrappedChapterDetails, so this returns null until
				// startPreLoad's request has completed.
				chapterDetail = getChapterDetailFromCache(currentComicDetail.getComicId(), previousChapter.getChapterId());
				
			}
		}

		
		return chapterDetail;
		
	}
	

	/**
	 * 取得指定章节的下一章节的WrappedChapterDetail
	 * */
	public WrappedChapterDetail getNextChapterDetail(int currentChapterId){

		if(this.currentAllChapters == null || this.currentAllChapters.size() == 0){
			return null;
		}
		
		Chapter currentChapter = this.currentAllChapters.get(generatorCacheKey(currentComicDetail.getComicId(), currentChapterId));
		
		if(currentChapter == null){
			return null;
		}
		
		WrappedChapterDetail chapterDetail = null;
		int currentChapterIndex = currentAllChapterIndexs.get(currentChapter);
		
		// The bound uses the map size, which equals the list length when chapter ids are distinct;
		// at the last position no next chapter is returned.
		if(currentChapterIndex < currentAllChapters.size() - 1){
		
			int nextChapterIndex = currentChapterIndex + 1;
			
			int nextChapterId = currentComicDetail.getChapterList().get(nextChapterIndex).getChapterId();
			
			Chapter nextChapter = this.currentAllChapters.get(generatorCacheKey(currentComicDetail.getComicId(), nextChapterId));
			
			if(nextChapter != null){
				chapterDetail = getChapterDetailFromCache(currentComicDetail.getComicId(), nextChapter.getChapterId());
				
			}
		}

		
		return chapterDetail;
		
	}
	
	

	/**
	 * 通过chapterId取得已加载的WrappedChapterDetail
	 * */
	public WrappedChapterDetail getChapterDetailFromCache(int comicId, int chapterId){
		
		WrappedChapterDetail wrappedChapterDetail = null;
		
		if(DataTypeUtils.isEmpty(mAllWrappedChapterDetails)){
			return wrappedChapterDetail;
		}
		
		int len = mAllWrappedChapterDetails.size();
		
		// Linear scan matching on chapterId; null entries are skipped and the first match wins.
		for(int i = 0; i < len; i++){
			WrappedChapterDetail temp = mAllWrappedChapterDetails.get(i);
			
			if(temp != null && temp.getChapterId() == chapterId){
				wrappedChapterDetail = temp;
				break;
			}
		}
		
		return wrappedChapterDetail;
		
	}
	
	/**
	 * 获得当前图片前后需要预加载的图片，
	 * 当前章节剩余图片不足时，补充相邻章节的前两张图片
	 */
	public List<Image> getAllShouldLoadImages(Image currentImage, LinkedList<Image> background, 
			WrappedChapterDetail wrappedChapterDetail, final int preLoadImageLimit) {

		if(background == null || background.size() == 0){
			return null;
		}

        //当前图片的索引
		int imageIndex = background.indexOf(currentImage);
		// 预加载图片分为后面和前面两部分
		List<Image> imageList2Preload;
		List<Image> previousImageList = new ArrayList<Image>();
		List<Image> nextImageList = new ArrayList<Image>();
		imageList2Preload = new ArrayList<Image>();
		
		// 从当前位置向后收集图片
		int previousImageSize = 0;
		int count = background.size();
        // previousImageSize counts the images gathered after the current one; because the test is
        // <=, up to preLoadImageLimit + 1 are collected, e.g. limit 3 allows 4.
        for(int i = imageIndex; i < count && previousImageSize <= preLoadImageLimit; i++) {
            Image image = background.get(i);
			if(image == null || image.equals(currentImage)) {
				continue;
			}
			nextImageList.add(image);
			previousImageSize++;
		}
		// 从当前位置向前收集图片
		int nextImageSize = 0;
        // Walks back from the current position while i > 0, so index 0 is not gathered here;
        // nextImageSize counts these earlier images, again up to preLoadImageLimit + 1.
        for(int i = imageIndex; i > 0 && nextImageSize <= preLoadImageLimit; i--) {
            Image image = background.get(i);
            if(image == null || image.equals(currentImage)) {
                continue;
            }
            previousImageList.add(image);
            nextImageSize++;
        }

	
		int nextSize = nextImageList.size() - preLoadImageLimit;

		// 当前章节后面的图片不足时，加入下一章节的前两张图片
		if(nextSize < 0 && background.size() - 1 - imageIndex < 2){
			
			WrappedChapterDetail nextWrappedChapterDetail = getNextChapterDetail(wrappedChapterDetail.getChapterId());
			ChapterDetail chapterDetail = null;
			// A neighbouring chapter's images are used only when its wrapped detail is already
			// loaded and its JSON result code equals 800001.
			if(nextWrappedChapterDetail != null && nextWrappedChapterDetail.getJsonResult().getCode() == 800001){
				chapterDetail = nextWrappedChapterDetail.getChapterDetail();
			}
			Image prefixImage = null;
			Image bridgeImage = null;
			if(chapterDetail != null && chapterDetail.getImages() != null){
				if(chapterDetail.getImages().size() > 0){
					prefixImage = chapterDetail.getImages().get(0);
				}
				if(chapterDetail.getImages().size() > 1){
					bridgeImage = chapterDetail.getImages().get(1);
				}
			}
			if (prefixImage != null) {
				nextImageList.add(prefixImage);
			}
			if (bridgeImage != null) {
				nextImageList.add(bridgeImage);
			}
		}
		
		int previousSize = previousImageList.size() - preLoadImageLimit;
		
		// 当前章节前面的图片不足时，加入上一章节的前两张图片
		if(previousSize < 0 && imageIndex < 2){

			Image previousPrefixImage = null;
			Image currentBridageImage = null;
			
			WrappedChapterDetail previousWrappedChapterDetail = getPreviousChapterDetail(wrappedChapterDetail.getChapterId());
			
			ChapterDetail previousChapterDetail = null;
			if(previousWrappedChapterDetail != null && previousWrappedChapterDetail.getJsonResult().getCode() == 800001){
				previousChapterDetail = previousWrappedChapterDetail.getChapterDetail();
			}
			
			if(previousChapterDetail != null && previousChapterDetail.getImages() != null && previousChapterDetail.getImages().size() > 0){
				
				previousPrefixImage = previousChapterDetail.getImages().get(0);
				if(previousChapterDetail.getImages().size() > 1){
					currentBridageImage = previousChapterDetail.getImages().get(1);
				}
				
			}
			
			if(previousPrefixImage != null){
				previousImageList.add(previousPrefixImage);
			}
			if(currentBridageImage != null){
				previousImageList.add(currentBridageImage);
			}
		}

		// Trims from the end while the last index exceeds the limit, so each side keeps at most
		// preLoadImageLimit + 1 images; e.g. limit 3 with 5 images removes index 4 and stops at
		// size 4, keeping the nearest ones gathered first.
		for(int i = nextImageList.size() - 1; i > preLoadImageLimit; i = nextImageList.size() - 1){
			nextImageList.remove(i);
		}
		
		for(int i = previousImageList.size() - 1; i > preLoadImageLimit; i = previousImageList.size() - 1){
			previousImageList.remove(i);
		}

		// Result order is the following images first, then the earlier ones; the temporary lists
		// are emptied afterwards because addAll has already copied their elements.
		imageList2Preload.addAll(nextImageList);
		imageList2Preload.addAll(previousImageList);
		if(previousImageList != null){
			previousImageList.clear();
			previousImageList = null;
		}
		if(nextImageList != null){
			nextImageList.clear();
			nextImageList = null;
		}
		return imageList2Preload;
	}


	
	 /**
     * 开始预加载当前图片前后的图片
	 * @param fetcher 		图片加载器
	 * @param currentImage	当前加载的图片
	 * @param background 该章节所有图片数据
	 * @param wrappedChapterDetail 该章节数据
	 * @param preLoadImageLimit	前后各预加载的图片数
	 */
	public void startLoadAllImageTask(ImageFetcher fetcher,final Image currentImage,final LinkedList<Image> background, 
			final WrappedChapterDetail wrappedChapterDetail, final int preLoadImageLimit) {
		// getAllShouldLoadImages returns null for an empty background list, which the check below
		// turns into no work.
		List<Image> tobeLoadImages = getAllShouldLoadImages(currentImage, background, wrappedChapterDetail, preLoadImageLimit);
		
		if(tobeLoadImages != null && tobeLoadImages.size() > 0){
			for(Image image : tobeLoadImages){
				// Each image is requested through the fetcher with the URL chosen for the current
				// read mode and the shared image file cache.
				fetcher.loadGalleryModeBitmap(getCurrentUrl(image), null, true, "", -1,
						U17Comic.getInstance().getFileCache("/u17dailycomic/cache/image"));
			}
		}
	}

	/**
	 * 根据阅读模式取得对应的图片地址
	 */
	private String getCurrentUrl(Image ig) {
		// Read mode 0 selects the balance URL; any other value selects the fast URL.
		boolean isBalanceImage = UserPreferences.getInstance().getReadMode() == 0;
		String url;
		if(isBalanceImage){
			url = ig.getBalanceUrl();
		}else{
			url = ig.getFastUrl();
		}
		// The mode-specific URL is used only when it is non-empty and U17Comic.isEnabled is true;
		// otherwise getUrl() is returned, even if it is empty.
		if(!TextUtils.isEmpty(url)){
			if(U17Comic.getInstance().isEnabled == true){
				return url;
			}
		}
		url = ig.getUrl();
		return url;

	}



	/**
	 * Only one listener is kept; a new call replaces the previous one, and null stops the
	 * callbacks.
	 */
	public void setChapterDetailLoadListener(
			ChapterDetailLoadListener mChapterDetailLoadListener) {
		this.mChapterDetailLoadListener = mChapterDetailLoadListener;
	}
	
	public void setComicLoadListener(
			ComicDetailLoadListener mComicDetailLoadListener) {
		this.mComicDetailLoadListener = mComicDetailLoadListener;
	}

	public ComicDetail getCurrentComicDetail() {
		return currentComicDetail;
	}


	/**
	 * 从缓存中取得漫画数据，失败时改从网络获取
	 */
	public void loadCurrentComicDetailFromCache(final int comicId){
		
		// Marks the start as announced so that the network fallback in onError does not announce
		// it again.
		if(mComicDetailLoadListener != null){
			mComicDetailLoadListener.onComicDetailLoadStart();
			isComicDetailLoadStarted = true;
		}
		if(mDataStrategy != null){
			mDataStrategy.clear();
		}
		DownLoadComicInfo comicInfo = null;
		// Any database failure is treated the same as having no download record.
		try {
			  comicInfo = (DownLoadComicInfo) U17Comic.getInstance().getDataBase()
					        .selectByItemId(comicId, DownLoadComicInfo.class);
		} catch (Exception e) {
			comicInfo = null;
		}
		if(comicInfo != null){
			rootDir = ContextUtil.getImageFileSaveRootPath(comicInfo.getLocalDir());
		}
		
		// The third argument is false here and true in loadCurrentComicDetailFromNet.
		final GetComicDetailVisitor gcdv = new GetComicDetailVisitor(context, comicId, false);
		
		gcdv.setVisitorListener(new Visitor.SimpleVisitorListener<ComicDetail>(){


			@Override
			public void onError(Object source, int errCode, String msg) {
				
				// A cache failure falls back to the network with forceToNet false; the start
				// callback is not repeated because the flag is already set.
				loadCurrentComicDetailFromNet(comicId, false);
				
			}
			
			@Override
			public void onCompelete(Object source, ComicDetail comicDetail) {
				
				if(mComicDetailLoadListener != null){
					// isTemLoaded is true here, marking the result as coming from the cache path.
					mComicDetailLoadListener.onComicDetailLoadComplete(source, comicDetail, true, rootDir);
				}
				
			}
			
		});
		
		mDataStrategy.startVisitor(gcdv);	
		
		
	}
	
	
	/**
	 * 刷新当前章节是否已经被点过赞
	 * @param chapterId
	 * @param isPraise
	 */
	public void refreshWrappedChapterDetailPraiseState(int chapterId, boolean isPraise){
		if(!DataTypeUtils.isEmpty(mAllWrappedChapterDetails)) {
			// Uses the chapter's position in the chapter list as its position in
			// mAllWrappedChapterDetails, so both lists must share their order; out-of-range
			// positions are ignored.
			int index = getCurrentComicChapterIndex(chapterId);
			if(index >= 0 && index < mAllWrappedChapterDetails.size()){
				mAllWrappedChapterDetails.get(index).setIsPraise(isPraise);
			}
		}
	}
	
	/**
	 * 从网络上取得漫画的数据，第一步只取得comicDetail
	 */
	public void loadCurrentComicDetailFromNet(final int comicId, boolean forceToNet){
		// Clearing the details makes the next startPreLoad request them again for the newly loaded
		// comic.
		if(!DataTypeUtils.isEmpty(mAllWrappedChapterDetails)) {
			mAllWrappedChapterDetails.clear();
		}
		// Once isComicDetailLoadStarted is true, nothing in this class sets it back, so later
		// direct network loads do not announce a start.
		if(mComicDetailLoadListener != null && !isComicDetailLoadStarted){
			mComicDetailLoadListener.onComicDetailLoadStart();
			isComicDetailLoadStarted = true;
		}
		
		if(mDataStrategy != null){
			mDataStrategy.clear();
		}
		
		
		final GetComicDetailVisitor gcdv = new GetComicDetailVisitor(context, comicId, true);
		
		
		gcdv.setVisitorListener(new Visitor.SimpleVisitorListener<ComicDetail>(){


			@Override
			public void onError(Object source, int errCode, String msg) {
				
				
				if(mComicDetailLoadListener != null){
					mComicDetailLoadListener.onComicDetailLoadError(errCode, msg);
				}

				
			}
			
			@Override
			public void onCompelete(Object source, ComicDetail comicDetail) {
				
				if(mComicDetailLoadListener != null){
					mComicDetailLoadListener.onComicDetailLoadComplete(source, comicDetail, false, rootDir);
				}				

				
			}
			
		});
		
		mDataStrategy.startVisitor(gcdv);
		
		
	}
	

	
	/**
	 * 装载指定章节下的吐槽数据
	 */	
	public void loadTucaosByChapter(final int chapterId, Visitor.SimpleVisitorListener<SparseArrayCompat<TreeSet<ImageTucaoItem>>> listener){
		
		// The strategy is cleared before the argument check, so an invalid call still clears it.
		mDataStrategy.clear();
		
		if(chapterId == -1 || listener == null){
			return;
		}
		
		
		String tempUrl = ApiUrls.getTucaoListUrl(context, chapterId);
		
		// The parser is built with chapterId, and the caller's listener receives the parsed result
		// directly; this class keeps no copy.
		ImageTucaoParser imageTucaoParser = new ImageTucaoParser(chapterId);
		JsonVisitor<SparseArrayCompat<TreeSet<ImageTucaoItem>>> jsonVisitor = new JsonVisitor<SparseArrayCompat<TreeSet<ImageTucaoItem>>>(context, imageTucaoParser);
		
		jsonVisitor.setVisitorListener(listener);
		
		jsonVisitor.setAsynVisitor(true);
		jsonVisitor.setCache(null);
		jsonVisitor.setIsUseShortTimeOut(false);
		jsonVisitor.setUrl(tempUrl);
		
		mDataStrategy.startVisitor(jsonVisitor);
		
		
		
	}

	
	/**
	 * 重置预加载的数据，用于退出后进入不同的漫画
	 */
	public void reset(){
		// currentComicDetail is left as it is; only the derived maps, the detail list, the praise
		// data and the strategy are emptied.
		if(currentAllChapters != null) {
			currentAllChapters.clear();
		}
		if(null != currentAllChapterIndexs){
			currentAllChapterIndexs.clear();
		}
		
		if(!DataTypeUtils.isEmpty(mAllWrappedChapterDetails)){
			mAllWrappedChapterDetails.clear();
		}

		if(!DataTypeUtils.isEmpty(mPraiseMapFromNet)){
			mPraiseMapFromNet.clear();
		}

		mDataStrategy.clear();
	}

	public void setCurrentComicDetail(ComicDetail currentComicDetail) {
		
		// A null detail or an empty chapter list clears the current detail together with the
		// chapter maps and the praise data.
		if(currentComicDetail == null || currentComicDetail.getChapterList() == null 
				|| currentComicDetail.getChapterList().size() ==0){
			this.currentComicDetail = null;
			currentAllChapters.clear();
			currentAllChapterIndexs.clear();
			mPraiseMapFromNet.clear();
			return;
		}
		
		// refreshChapterList adds to the maps without clearing them first, so another comic's
		// entries remain until reset or a null or empty detail clears them.
		this.currentComicDetail = currentComicDetail;

		if(this.currentComicDetail != null){

			refreshChapterList();
		}
		
	}

	
	/**
	 * 记录每个章节在清单中的位置，并按key保存章节
	 * **/
	private void refreshChapterList(){
		
		if(currentComicDetail != null){
			
			int position = 0;
			
			// Example: chapter list [A, B, C] of comic 7 gives positions 0, 1 and 2, and keys
			// built from 7 and each chapter id.
			for(Chapter c : currentComicDetail.getChapterList()){
				
				currentAllChapterIndexs.put(c, position);
				String key = generatorCacheKey(currentComicDetail.getComicId(), c.getChapterId());
				currentAllChapters.put(key, c);
				
				position++;
			}
			
		}
	}
	

	/**
	 * 更新指定章节的赞数据
	 * **/
	public void updatePraiseData(PraiseItem praiseItem, int comicId){

		if(currentComicDetail == null){
			
			return;
		}
		// Praise data is stored only for the comic currently open; a later item for the same
		// chapterId replaces the earlier one.
		if(comicId != currentComicDetail.getComicId().intValue() || praiseItem == null){
			return;
		}
		
		int chapterId = praiseItem.getChapterId();
		
		mPraiseMapFromNet.put(chapterId, praiseItem);
		
	}
	

	/**
	 * 依据章节的chapterId获得赞数据，
	 * 需要注意，此方法有可能返回null
	 * @param chapterId
	 * **/
	public PraiseItem getPraiseData(int chapterId, int comicId){
		
		if(currentComicDetail == null){
			return null;
		}
		
		if(comicId != currentComicDetail.getComicId().intValue()){
			// A mismatched comic id throws in strict mode; otherwise it yields null, like a
			// missing entry.
			if(StrictModeManager.isInStrictMode())
			throw new RuntimeException("null PraiseItem returned");
			return null;
		}
		
		PraiseItem result = mPraiseMapFromNet.get(chapterId);
		
		return result;//可能为空
				
	}


	
	/**
	 * 根据从网络获得的赞数据更新缓存，id必须与当前漫画对应
	 **/
	public void updatePraiseData(List<PraiseItem> praiseDatas, int comicId){

		if(comicId != currentComicDetail.getComicId().intValue()){
			return;
		}
		// A null or empty list leaves the stored praise data untouched; only a non-empty list
		// replaces it.
		if(DataTypeUtils.isEmpty(praiseDatas)){
			return;
		}
		
		mPraiseMapFromNet.clear();//此方法来自于网络，所以原存在的数据需要清空
		
		int len = praiseDatas.size();
		
		// Null items are skipped, and when two items share a chapterId the later one wins.
		for(int i = 0; i < len; i++){
			PraiseItem item = praiseDatas.get(i);
			
			if(item != null){
				
				mPraiseMapFromNet.put(item.getChapterId(), item);
			}
		}
		
		
	}
	
	
	public boolean isPraiseDataNull(int comicId){
		// Returns true both when nothing is stored and when comicId is not the current comic.
		if(mPraiseMapFromNet.isEmpty() || comicId != currentComicDetail.getComicId().intValue()){
			
			return true;
		}
		
		return false;
	}
	
	
	
	/**
	 * 取得从网络上获得的评论和赞
	 * 其中，可能为空
	 * @param comicId
	**/
	public List<PraiseItem> getPraiseAndCommentData(int comicId){
		List<PraiseItem> praiseItems = null;
		
		if(currentComicDetail == null || comicId != currentComicDetail.getComicId().intValue() 
				|| DataTypeUtils.isEmpty(mPraiseMapFromNet)){
			return null;
		}
		
		
		// The order is the LinkedHashMap insertion order, so replacing an existing chapterId keeps
		// its place; each call builds a new list.
		Set<Integer> keysSet = mPraiseMapFromNet.keySet();
		
		praiseItems = new ArrayList<PraiseItem>();
		
		Iterator<Integer> keyIterator = keysSet.iterator();
		
		while(keyIterator.hasNext()){
			Integer chapterId = keyIterator.next();
			
			PraiseItem pi = mPraiseMapFromNet.get(chapterId);
			praiseItems.add(pi);
			
		}
		
		
		return praiseItems;
	}

	public List<Chapter> getCurrentComicChapters(){
		// Returns the comic's own list, not a copy.
		return currentComicDetail.getChapterList();
	}
	
	
	/**
	 * 生成公共的key
	 * **/
	private String generatorCacheKey(int comicId, int clearnDetailId){
		// Example: comicId 12 and chapter 345 give "comicId:12chapterDetailId:345"; if either id
		// is -1, an empty string is returned instead.
		return (comicId != -1 && clearnDetailId != -1) ? String.format("comicId:%dchapterDetailId:%d", comicId, clearnDetailId) : "";
	}
	
	private FileCache getChapterDetailCache(){
		// Chapter-detail file cache in its own subdirectory, separate from the image cache used by
		// startLoadAllImageTask.
		return U17Comic.getInstance().getFileCache("/u17dailycomic/cache/chapterdetail");

	}
}
