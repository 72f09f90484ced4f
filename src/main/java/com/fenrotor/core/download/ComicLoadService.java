/*
 * Runs a queue of comic chapter downloads as a started service, one chapter at a time, driven by
 * intents whose "op" extra onStart dispatches. start() takes the next task from DownloadManager
 * and holds a wake lock. A bean visitor then loads the chapter detail, and one data visitor is
 * queued per image not yet stored. Each image completion broadcasts progress; when the stored
 * count reaches the chapter total, a completion broadcast goes out and reset() moves on to the
 * next task. currentLoadingTask, targetChapterDetail and the retry counters are shared by every
 * callback, and each callback checks isPaused so results for a chapter that is no longer current
 * are dropped.
 */
package com.fenrotor.core.download;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.fenrotor.core.error.U17NoSDCardException;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.util.IoUtil;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.core.visit.VisitStrategy;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.log.AsyncVisitorStrategy;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.manager.downLoad.ComicInfoManager;
import com.fenrotor.phone.manager.downLoad.DownloadManager;
import com.fenrotor.phone.manager.downLoad.DownloadTaskInitAllTasksVisitor;
import com.fenrotor.phone.manager.downLoad.DownloadTaskLoadBeanVisitor;
import com.fenrotor.phone.manager.downLoad.DownloadTaskLoadDataVisitor;
import com.fenrotor.phone.manager.downLoad.DownloadTaskSelectAllTaskVisitor;
import com.fenrotor.phone.model.ChapterDetail;
import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.LoadViewComicInfo;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ComicLoadService extends Service{

 
	/**
	 * Extra read by onStart only for the init op, defaulting to false when absent.
	 */
	private static final String INTENT_KEY_FORCE_RELOAD = "force_reload";
	/**
	 * Key under which sendTaskLoadChangedMsg stores the integer load state; it is package-private,
	 * so classes in this package can read it.
	 */
	final static String INTENT_KEY_LOADING_STATE = "loadingstate";
	private static final boolean DEBUG = false;
	public final static String OP_INIT_COMICINFOS = "initComicInfos";
	/**
	 * Guards initComicInfos against overlapping runs; it is set before work starts and cleared in
	 * both visitor callbacks or directly on the cached path.
	 */
	boolean isIniting = false;//初始状态
	public final static String OP_START ="start";
	public final static String OP_STOP="stop";
	public final static String OP_PAUSE_ALL = "pauseall";
	public final static String OP_START_ALL = "startall";
	private final static String ERROR_MESSAGE_UNKOWN = "未知错误";
	
	/**
	 * Delay in milliseconds passed to handler.postDelayed before each retry runs.
	 */
	private static final int RETRY_SPACE = 200;
	/**
	 * Caps a chapter's image retries: startDownLoadImageAndTucaos sets the limit to min(images
	 * left × RETRY_SINGLE_IMAGE_TIME, this).
	 */
	private static final int RETRY_MAX_TIME = 3;
	private static final int RETRY_SINGLE_IMAGE_TIME = 3;
	
	/**
	 * opType values for RetryLoadTask; run() picks the bean reload or the single-image reload from
	 * them.
	 */
	private static final int RETRY_OP_LOAD_DATA = 2;
	private static final int RETRY_OP_LOAD_BEAN = 4;
	
	private static final String TAG = ComicLoadService.class.getSimpleName();
	
	private static boolean isDebug = false;
	private LocalBroadcastManager broadCastManager;
	
	/**
	 * @param context
	 * @param op  start/stop/startall/pauseall/initComicInfos
	 */
	public static  void startService(Context context, String op){
		Intent intent = new Intent(context, ComicLoadService.class);
		// The literal key "op" is also written in startServiceForInitData and read in onStart, so
		// all three must stay equal.
		final String OP = "op";
		intent.putExtra(OP, op);
		context.startService(intent);
	}
	
	/**
	 * With forceReload true, initComicInfos reloads through the visitor even when DownloadManager
	 * already reports its data as inited.
	 */
	public static void startServiceForInitData(Context context, boolean forceReload){
		Intent intent = new Intent(context, ComicLoadService.class);
		intent.putExtra("op", OP_INIT_COMICINFOS);
		intent.putExtra(INTENT_KEY_FORCE_RELOAD, forceReload);
		context.startService(intent);
	}
	
	 /**
	  * Registers one receiver on the app-wide LocalBroadcastManager under a separate filter for
	  * each action this service broadcasts. The caller keeps the returned receiver for
	  * unRegisterLoaderReceiver. Any failure, such as a missing string resource, is rethrown
	  * unchecked.
	  */
	 public static BroadcastReceiver registerLoaderReceiver(Context context, ComicLoadListener listener){
		 LocalBroadcastManager brManager = U17Comic.getInstance().getBroadcastManager();
		  BroadcastReceiver receiver = new ComicLoadReceiver(listener);
		  try{
		   brManager.registerReceiver(receiver, new IntentFilter(context.getResources().getString(R.string.INTENT_COMPELETE_MSG)));
		   brManager.registerReceiver(receiver, new IntentFilter(context.getResources().getString(R.string.INTENT_ERROR_MSG)));
		   brManager.registerReceiver(receiver, new IntentFilter(context.getResources().getString(R.string.INTENT_PAUSE_MSG)));
		   brManager.registerReceiver(receiver, new IntentFilter(context.getResources().getString(R.string.INTENT_PROCESS_MSG)));
		   brManager.registerReceiver(receiver, new IntentFilter(context.getResources().getString(R.string.INTENT_START_MSG)));
		   brManager.registerReceiver(receiver, new IntentFilter(context.getResources().getString(R.string.INTENT_STARTALL_MSG)));
		   brManager.registerReceiver(receiver, new IntentFilter(context.getResources().getString(R.string.INTENT_PAUSEALL_MSG)));
		   brManager.registerReceiver(receiver, new IntentFilter(context.getResources().getString(R.string.INTENT_BEAN_LOADED_MSG)));
		   brManager.registerReceiver(receiver, new IntentFilter(context.getResources().getString(R.string.INTENT_LOADSTATE_MSG)));
		   
		  }catch(Exception e){
			  throw new RuntimeException(e);
		  }
		 return receiver;
	 }
	 /**
	  * A null receiver is ignored, so this can be called even if registration never happened.
	  */
	 public static void unRegisterLoaderReceiver(BroadcastReceiver receiver){
		   LocalBroadcastManager brManager = U17Comic.getInstance().getBroadcastManager();
		   if(receiver != null){
			   brManager.unregisterReceiver(receiver);
		   }
			 
	 }
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only by startService intents.
		return null;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	DownloadManager downmanager = null;
	ComicInfoManager comicInfoManager = null;
	private VisitStrategy dataStrategy = null;
	@Override
	public void onCreate() {
		super.onCreate();
		// The managers and the broadcast manager are shared singletons from the application
		// object; the service only keeps references to them.
		downmanager = U17Comic.getInstance().getDownloadManager();
		comicInfoManager = U17Comic.getInstance().getComicInfoManager();
		broadCastManager = U17Comic.getInstance().getBroadcastManager();
		// Runs the bean and image visitors. onDestroy destroys and nulls it, after which
		// searchEssentialBeans reports an error and startLoadImageAndTucao starts nothing.
		this.dataStrategy = new AsyncVisitorStrategy(2,TAG, 2);
	}
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(null != intent) {
			Bundle bundle = intent.getExtras();
			if(null != bundle) {
				// Callers must put an op whenever extras are present, because op.equals is called
				// on it directly.
				String op = bundle.getString("op");
				
				
				
				if(op.equals(OP_START)){
					//把手动点击的就放过
					UserPreferences.loadStopped = false;
					start();
				}
				else if(op.equals(OP_STOP)) {
					pause();
				}
				else if(op.equals(OP_PAUSE_ALL)) {
					pauseAll();
				}
				else if(OP_START_ALL.equals(op)){
					//把手动点击的就放过
					UserPreferences.loadStopped = false;
					startAll();
				}else if(op.equals(OP_INIT_COMICINFOS)){
					boolean forceReload = intent.getBooleanExtra(INTENT_KEY_FORCE_RELOAD, false);
					initComicInfos(forceReload);
				}
			}
		}
	}

	
	private void initComicInfos(boolean forceReload){
		// A request that arrives while an init is running is dropped rather than queued, so a
		// forceReload passed meanwhile is lost.
		if(isIniting){
			return;
		}
		isIniting = true;
		// Example: with data already inited and forceReload false, the else branch refreshes the
		// loading and waiting lists synchronously and reports 2003 without running a visitor.
		if(!downmanager.isInitedData() || forceReload){
			this.downmanager.setCurrentLoadState(2001);
			sendTaskLoadChangedMsg(2001);
			
			// The visitor runs on dataStrategy. On error comicInfoManager is given null, on
			// success the loaded list; isIniting is cleared in both callbacks so the next request
			// can run.
			DownloadTaskInitAllTasksVisitor visitor = new DownloadTaskInitAllTasksVisitor(this);
			
			visitor.setVisitorListener(new Visitor.SimpleVisitorListener<List<DownLoadComicInfo>>() {
			
				@Override
				public void onError(Object visitor, int errorNo, String errInfo) {
					downmanager.setCurrentLoadState(2002);
					comicInfoManager.initComicInfos(null);
					sendTaskLoadChangedMsg(2002);
					isIniting = false;
				}
			
				@Override
				public void onCompelete(Object visitor, List<DownLoadComicInfo> data) {
					downmanager.setCurrentLoadState(2003);
					comicInfoManager.initComicInfos(data);
					sendTaskLoadChangedMsg(2003);
					isIniting = false;
				}
			
			});
			dataStrategy.startVisitor(visitor);
		}
		else{
			downmanager.setCurrentLoadState(2003);
			comicInfoManager.updateLoadingTask();
			comicInfoManager.updateWaitingTask();
			sendTaskLoadChangedMsg(2003);
			isIniting = false;
		}
	}
	
	private void pauseAll() {	
		// Order matters: every task is first marked paused in DownloadManager, then pause()
		// broadcasts the current task and resets, and the pause-all broadcast goes out last, after
		// the lists are refreshed.
		this.downmanager.pauseAllLoadTask();
		pause();
		sentAllTaskPauseMessage();
	}
	private void startAll() {
		// Runs on the application's shared strategy rather than dataStrategy, so reset()'s clear
		// does not cancel it.
		DownloadTaskSelectAllTaskVisitor visitor = new DownloadTaskSelectAllTaskVisitor(this, -1, true);
		visitor.setVisitorListener(new Visitor.SimpleVisitorListener<List<DownLoadTask>>() {
		
			@Override
			public void onError(Object visitor, int errorNo, String errInfo) {
				sendTaskErrorMessage(null, errInfo);
			}
		
			@Override
			public void onCompelete(Object visitor, List<DownLoadTask> data) {
				// start() returns at once while a chapter is already loading, so start-all during
				// a download only refreshes lists and broadcasts.
				start();
				sentAllTaskStartMessage();
			}
		
		});
		
		U17Comic.getInstance().getSingleDsStrategy().startVisitor(visitor);
	}
	/**
	 * Held only while a chapter is being downloaded: start() acquires it when getLoadingTask
	 * returns a task and releases it when none is returned, and onDestroy releases it too.
	 */
	private PowerManager.WakeLock mWakeLock = null; 
    private void acquireWakeLock() { 
        // Repeated calls reuse the held lock, so it is acquired at most once until releaseWakeLock
        // nulls it.
        if(mWakeLock == null) {	
	        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
	        mWakeLock = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK 
				| PowerManager.ON_AFTER_RELEASE,TAG);
			if(mWakeLock != null) {
				System.out.println("acquireWakeLock");
				mWakeLock.acquire(); 
			}
	        
        }
    } 
    
    private void releaseWakeLock() { 
            if(mWakeLock != null) { 
            	System.out.println("releaseWakeLock");
	            mWakeLock.release(); 
	            mWakeLock = null; 
            } 
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
		if(this.dataStrategy != null){
			this.dataStrategy.destroy();
			this.dataStrategy = null;
		}
	}
	/**
	 * The chapter now downloading; null means idle. isPaused compares callback chapter ids against
	 * it, so clearing or replacing it makes every in-flight callback for the old chapter return
	 * early.
	 */
	DownLoadTask currentLoadingTask = null; 
	/**
	 * Detail loaded by the bean visitor; startDownLoadImageAndTucaos requires its chapter id to
	 * equal currentLoadingTask's id.
	 */
	ChapterDetail targetChapterDetail = null;
	/**
	 * retryLoadTime counts retries posted for the current chapter and totalRetryTime is their
	 * limit; bean and image retries share both.
	 */
	private int retryLoadTime = 0;
	private int totalRetryTime = 5;
	
	/**
	 * Clears queued visitor work on dataStrategy, drops the current task and zeroes both retry
	 * counts, then calls start() to pick the next task. Callers that call start() again right
	 * after find a task already set and return early.
	 */
	final void reset(){
		if(this.dataStrategy != null){
			this.dataStrategy.clear();
		}
		currentLoadingTask = null;
		retryLoadTime = 0;
		totalRetryTime = 0;
		handler.removeCallbacks(null);
		start();
	}
	private Handler handler = new Handler();
	/**
	 * Posted to handler after a retryable error. run() checks isPaused again, so a retry whose
	 * chapter was paused or replaced during the delay does nothing.
	 */
	public class RetryLoadTask implements Runnable{

		public int opType;
		public DownLoadTask downloadTask;
		public int imageId;
		
		@Override
		public void run() {
			if(downloadTask == null){
				return;
			}
			int chapterId = downloadTask.getId();
			if(isPaused(chapterId)){
				return;
			}
			if(opType == RETRY_OP_LOAD_BEAN){
				// A bean retry reloads from currentLoadingTask rather than downloadTask; the two
				// match here because isPaused has just passed.
				searchEssentialBeans();
			}
			else if(opType == RETRY_OP_LOAD_DATA){
				startLoadImageAndTucao(imageId, downloadTask);
			}
		}
		
	}
	
	private void pause() {
		// The pause broadcast goes first because reset() clears currentLoadingTask, which the
		// message carries.
		sendTaskPauseMessage(this.currentLoadingTask);
		reset();
	}
	final void start(){
		// Only one chapter downloads at a time; start() while busy only logs.
		if(this.currentLoadingTask != null){
			Log.i(TAG, " 已经下载 ："+this.currentLoadingTask.getChapterName());
			return;
		}
		DownLoadTask task = downmanager.getLoadingTask();
		
		if(task == null){
			releaseWakeLock();
			
			return;
		}
		else{
			//have task
			acquireWakeLock();
		}
		this.currentLoadingTask = task;
		sendTaskStartMessage(this.currentLoadingTask);
		
		// Limits bean retries to 6; once the image list is known, startDownLoadImageAndTucaos
		// replaces this limit.
		this.totalRetryTime = 6;
		searchEssentialBeans();

	}
	private void searchEssentialBeans(){
		// With no task or a destroyed strategy, a generic error is reported and the service moves
		// to the next task.
		if(this.currentLoadingTask == null || this.dataStrategy == null){
			sendTaskErrorMessage(this.currentLoadingTask, ERROR_MESSAGE_UNKOWN);
			reset();
			start();
			return;
		}
		// The captured chapter id lets both callbacks detect that the task was paused or replaced
		// while the visitor ran.
		final int intValue = this.currentLoadingTask.getId();
		DownloadTaskLoadBeanVisitor visitor = new DownloadTaskLoadBeanVisitor(getApplicationContext(),
				this.currentLoadingTask);
		visitor.setVisitorListener(new Visitor.SimpleVisitorListener<ArrayList<ChapterDetail>>() {
			@Override
			public void onError(Object visitor, int errorNo, String errMsg) {
				if(isPaused(intValue)){
					return;
				}
				handleDownloadBeanException(errorNo, errMsg, currentLoadingTask);
			}
		
			@Override
			public void onCompelete(Object visitor, ArrayList<ChapterDetail> data) {
				if(isPaused(intValue)){
					return;
				}
				// Only the first ChapterDetail is used. A null or empty list becomes error
				// -100404, which is not in the retryable set, so it falls through to
				// handleCommenException's default branch: report, reset, start.
				if(data != null && data.size() > 0){
					sendBeanLoadSuccessMsg(currentLoadingTask);
					targetChapterDetail = data.get(0);
					startDownLoadImageAndTucaos();
				}
				else{
					handleDownloadBeanException(-100404, "not found", currentLoadingTask);
				}
			}
		});
		this.dataStrategy.startVisitor(visitor);
	
	}
	
	final void startDownLoadImageAndTucaos(){
		if(this.currentLoadingTask == null || targetChapterDetail == null || this.currentLoadingTask.getId().intValue() != targetChapterDetail.getChapterId()){
			sendTaskErrorMessage(this.currentLoadingTask, ERROR_MESSAGE_UNKOWN);
			reset();
			start();
			return;
		}
		
		List<Integer> list = new ArrayList<Integer>();
		// Holds the ids of images already stored for this chapter; only ids missing from it are
		// queued.
		Vector<Integer> downloadedImages = this.currentLoadingTask.toImageComVector(); 
		//移除已经下载的
		final List<Image> images = targetChapterDetail.getImages();
		final int intValue = targetChapterDetail.getChapterId();
		if(intValue == this.currentLoadingTask.getId().intValue()){
			for(Image image:images){
				if(image == null){
					continue;
				}
				int imageId = image.getImageId();
				if(!downloadedImages.contains(imageId)){
					list.add(imageId);
				}
			}
			int leftImages = list.size();
			// Every image is already stored, so the chapter is finished without any network
			// request. reset() clears currentLoadingTask and starts the next task, so it runs last.
			if(leftImages == 0){
				this.startNext(this,this.currentLoadingTask);
				sendTaskEndMessage(this.currentLoadingTask);
				reset();
				
				return;
			}
			
			//清除前一次的数据错误
			this.retryLoadTime = 0;
			// Example: 5 images left gives 5 × 3 = 15, capped by RETRY_MAX_TIME to 3, so the whole
			// chapter gets at most 3 retries shared among its images.
			this.totalRetryTime = leftImages * RETRY_SINGLE_IMAGE_TIME;
			this.totalRetryTime = Math.min(this.totalRetryTime, RETRY_MAX_TIME);
			
			// Images go under a directory named by the task id; if createDir throws
			// U17NoSDCardException it is only printed and the downloads still start.
			String dir = ContextUtil.getSDPath()+ "/u17dailycomic/download/image/" +  this.currentLoadingTask.getId();
			try {
				IoUtil.createDir(dir);
			} catch (U17NoSDCardException e) {
				e.printStackTrace();
			}
			
			// The HashSet drops duplicate image ids so each image gets one visitor; the iteration
			// order is unspecified.
			HashSet set = new HashSet();
			set.addAll(list);
			if(!DataTypeUtils.isEmpty(set)){
				Iterator<Integer> iter = set.iterator();
				while (iter.hasNext()) {
					Integer imageId = iter.next();
					if(imageId == null){
						continue;
					}
					startLoadImageAndTucao(imageId, this.currentLoadingTask);
				}
			}
			else{
				startLoadImageAndTucao(-1, this.currentLoadingTask);
			}
			
		}
		else{//章节id不一致
			sendTaskErrorMessage(this.currentLoadingTask, ERROR_MESSAGE_UNKOWN);
			reset();
			start();
		}
			
		
	}

	/**
	 * Marks the task with load state 1, records it as completed through taskLoadCom, then writes
	 * the comic info (when found) and the task to the database.
	 */
	private void startNext(Context ctx,DownLoadTask task){
		task.setLoadState(1);
		DownloadManager downloadManager = DownloadManager.getInstance(ctx);
		DataBaseUtils dabase = U17Comic.getInstance().getDataBase();
		/**
		 * 插入本章下载到下载记录
		 */
		downloadManager.taskLoadCom(task);
		DownLoadComicInfo comicInfo = downloadManager
				.getComicInfoById(task.getComicId());
		if (comicInfo != null) {
			dabase.update(comicInfo);
		}
		dabase.update(task);
	}

	/**
	 * Starts one visitor for one image on dataStrategy, and nothing once dataStrategy is null.
	 * targetChapterDetail is read at call time, so a retry uses the detail loaded for the current
	 * chapter.
	 */
	private void startLoadImageAndTucao(final int imageId,  final DownLoadTask loadingTask) {
		if(this.dataStrategy != null){
			DownloadTaskLoadDataVisitor visitor = new DownloadTaskLoadDataVisitor(
					getApplicationContext(),
					loadingTask,
					imageId,
					targetChapterDetail);
		visitor.setVisitorListener(new Visitor.SimpleVisitorListener<Integer>() {
					@Override
					public void onError(Object visitor, int errorNo, String errMsg) {
						if(loadingTask == null){
							throw new RuntimeException(" loadingTask null");
						}
						int intValue = loadingTask.getId();
						if(isPaused(intValue)){
							return;
						}
						handleDownLoadDataException(errorNo, errMsg, imageId, loadingTask);
					}
		
					@Override
					public void onCompelete(Object visitor, Integer data) {
						
						if(loadingTask == null){
							return;
						}
						int intValue = loadingTask.getId();
						if(isPaused(intValue)){
							return;
						}
						// Progress is the number of stored image ids against getTotalImage (0 when
						// null); completion is detected only when they are equal, for example 12
						// of 12.
						int currentProgress = loadingTask.toImageComVector().size();
						int totalProgress = DataTypeUtils.getIntegerValue(loadingTask.getTotalImage(), 0);
						sendTaskProcessMessage(loadingTask);
						if(currentProgress == totalProgress){//加载完毕
							sendTaskEndMessage(currentLoadingTask);
							reset();
							start();
							
						}
						
					}
				});
		
		this.dataStrategy.startVisitor(visitor);
		}
		
		
	}

	/**
	 * 看看是否是用户手动暂停
	 */
	final boolean isPaused(int chapterId){
		return this.currentLoadingTask == null || (this.currentLoadingTask.getId().intValue() != chapterId );
	}
	
	/**
	 * Broadcasts the state codes that initComicInfos sets: 2001 before loading, 2002 on error and
	 * 2003 on success.
	 */
	final void sendTaskLoadChangedMsg(int loadState){
		Intent intent = new Intent();
		intent.setAction(getResources().getString(R.string.INTENT_LOADSTATE_MSG));
		intent.putExtra(INTENT_KEY_LOADING_STATE, loadState);
		broadCastManager.sendBroadcast(intent);
	}
	
	private void sendTaskPauseMessage(DownLoadTask task) {
		if(task == null){
			return;
		}
		if(comicInfoManager != null){
			comicInfoManager.updateLoadingTask();
			comicInfoManager.updateWaitingTask();
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("task", task);
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.INTENT_PAUSE_MSG));
		broadCastManager.sendBroadcast(intent);
	}
	final void sendTaskProcessMessage(DownLoadTask task){
		if(task == null){
			return;
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("task", task);
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.INTENT_PROCESS_MSG));
		broadCastManager.sendBroadcast(intent);
	}
	
	final void sentAllTaskStartMessage() {
		if(comicInfoManager!= null){
			comicInfoManager.updateLoadingTask();
			comicInfoManager.updateWaitingTask();
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("message", getResources().getString(R.string.INTENT_STARTALL_MSG));
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.INTENT_STARTALL_MSG));
		broadCastManager.sendBroadcast(intent);
	}
	private void sentAllTaskPauseMessage() {
		if(comicInfoManager != null){
			comicInfoManager.updateLoadingTask();
			comicInfoManager.updateWaitingTask();
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("message", getResources().getString(R.string.INTENT_PAUSEALL_MSG));
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.INTENT_PAUSEALL_MSG));
		broadCastManager.sendBroadcast(intent);
	}

	private void sendTaskStartMessage(DownLoadTask task) {
		if(task == null){
			return;
		}
		// If updateLoadingTask fails, the info lists are reinitialised without forcing a reload
		// before the start broadcast; the isIniting guard drops this while another init is
		// running.
		boolean success =  comicInfoManager.updateLoadingTask();
		if(!success){
			this.initComicInfos(false);
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("task", task);
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.INTENT_START_MSG));
		broadCastManager.sendBroadcast(intent);
	}
	final void sendTaskEndMessage(DownLoadTask task) {
		if(task == null || comicInfoManager == null){
			return;
		}
		if(task != null){
			// Adds the finished task through addLoadComTask before the comic check below queries
			// the manager.
			comicInfoManager.addLoadComTask(task);
		}
		
		int comicId = task.getComicId();
		LoadViewComicInfo loadingComicInfo = comicInfoManager.getLoadingComicInfo();
		// The finished chapter's comic entry is removed only when it is not the comic currently
		// shown as loading and has no other loading task.
		if(loadingComicInfo != null 
				&& comicId != loadingComicInfo.getComicId()
				&& !comicInfoManager.hasLoadingTask(comicId)){
			comicInfoManager.removeComicInfo(comicId);
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("task", task);
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.INTENT_COMPELETE_MSG));
		broadCastManager.sendBroadcast(intent);
		
	}

	final void sendTaskErrorMessage(DownLoadTask task, String errorMessage) {
		// Pauses the task in DownloadManager before the lists refresh and the broadcast. With a
		// null task only the message goes out, under "msg".
		if(task != null){
			downmanager.pauseLoadTask(task);
		}
		if(this.comicInfoManager != null){
			if(task != null){
				this.comicInfoManager.updateLoadingTask();
				this.comicInfoManager.updateWaitingTask();
			}
		}
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if(task != null){
			bundle.putSerializable("task", task);
		}
		bundle.putString("msg", errorMessage);
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.INTENT_ERROR_MSG));
		broadCastManager.sendBroadcast(intent);
	}

	
	final void sendBeanLoadSuccessMsg(DownLoadTask loadingTask) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if(loadingTask != null){
			bundle.putSerializable("task", loadingTask);
		}
		intent.putExtras(bundle);
		intent.setAction(getResources().getString(R.string.INTENT_BEAN_LOADED_MSG));
		broadCastManager.sendBroadcast(intent);
	}

	/**
	 * Codes -24, -22 and -20 get delayed retries while retryLoadTime < totalRetryTime. Starting
	 * from 0 with the limit of 6 set in start(), six retries are posted and the seventh such
	 * failure reports the error and moves on.
	 */
	final void handleDownloadBeanException(int errorNo, String errMsg,DownLoadTask loadingTask) {
		switch (errorNo) {
		// 可重试的错误码
		case -24:
		case -22:
		case -20:
			if(this.retryLoadTime < this.totalRetryTime){
				RetryLoadTask task = new RetryLoadTask();
				task.opType = RETRY_OP_LOAD_BEAN;
				task.downloadTask = loadingTask;
				handler.postDelayed(task, RETRY_SPACE);
				this.retryLoadTime++;
			}
			else{
				sendTaskErrorMessage(loadingTask, TextUtils.isEmpty(errMsg) ? ERROR_MESSAGE_UNKOWN :  errMsg);
				reset();
				start();
			}
			return;
		default:
			handleCommenException(errorNo, errMsg);
		}
	}


	/**
	 * Applies the same retry policy to image data, but the counter is shared across all images of
	 * the chapter, so retries used by one image reduce those left for the others.
	 */
	final void handleDownLoadDataException(int errorNo, String errMsg, int imageId, DownLoadTask loadingTask) {
		switch (errorNo) {
		// 可重试的错误码
		case -24:
		case -22:
		case -20:
			if(retryLoadTime < totalRetryTime){
				RetryLoadTask task = new RetryLoadTask();
				task.opType = RETRY_OP_LOAD_DATA;
				task.downloadTask = loadingTask;
				task.imageId = imageId;
				handler.postDelayed(task, RETRY_SPACE);
				this.retryLoadTime++;
			}
			else{
				sendTaskErrorMessage(loadingTask, TextUtils.isEmpty(errMsg) ? ERROR_MESSAGE_UNKOWN :  errMsg);
				reset();
				start();
			}
			break;
		default:
			this.handleCommenException(errorNo, errMsg);
		}
	}
	/**
	 * Handles codes that are not retried: -21 sets loadStopped and pauses everything, -8 reports a
	 * fixed message and pauses all, and any other code reports errMsg and moves to the next task.
	 * currentLoadingTask is reported, not the visitor's own task.
	 */
	private void handleCommenException(int errorNo, String errMsg) {
		switch (errorNo) {
		case -21:
			sendTaskErrorMessage(currentLoadingTask, errMsg);
			UserPreferences.loadStopped = true;
			pauseAll();
			break;
		case -8:
			sendTaskErrorMessage(currentLoadingTask, "没有sd卡");
			pauseAll();
			break;
		case -6:
		case -4:
			
			sendTaskErrorMessage(currentLoadingTask, errMsg);
			reset();
			start();
			break;
		default:
			
			sendTaskErrorMessage(currentLoadingTask, errMsg);
			reset();
			start();

		}
	}
	
	/**
	 * Listener passed to registerLoaderReceiver, where a ComicLoadReceiver wraps it.
	 */
	public interface ComicLoadListener{
		 public void onStart(DownLoadTask task);
		 public void onProcess(DownLoadTask task);
		 public void onPause(DownLoadTask task);
		 public void onCompelete(DownLoadTask task);
		 public void onDownloadChapterError(DownLoadTask task,String msg);
		 public void onPauseAll();
		 public void onStartAll();
		 public void onBeanLoadSuccess(DownLoadTask task);
		 public void onLoadStateChanged(int loadState);
		 
		 
	}
	
}
