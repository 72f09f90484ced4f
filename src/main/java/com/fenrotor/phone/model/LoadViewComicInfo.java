/*
 * Wraps one stored comic download record and the set of its download tasks, and turns them into
 * display values: an overall status code, a progress fraction, and chapter/page/size summary
 * strings. Most getters read comicInfo directly, so setComicInfo must be called before them; only
 * isLoaded and hasDownloadedChapter check for null. Tasks arrive through addLoadComTask. The
 * summary loops add each task's counts to the record's loading totals or subtract them from its
 * loaded totals.
 */
package com.fenrotor.phone.model;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.db.entity.DownLoadComicInfo;
import com.fenrotor.phone.db.entity.DownLoadTask;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class LoadViewComicInfo implements Serializable{
	private static final long serialVersionUID = 3067696260136014425L;
	private static final boolean DEBUG = false;
	private DownLoadComicInfo comicInfo;
	/**
	 * A HashSet, so a task equal to one already present is not added twice, and iteration order is
	 * unspecified.
	 */
	private Set<DownLoadTask> loadComTask = new HashSet<DownLoadTask>();
	
	@SuppressWarnings("unused")
	private int mDownloadStatus; //状态有：正在加载、暂停中、完成、无
	public DownLoadComicInfo getComicInfo() {
	    return comicInfo;
	}
	public void setComicInfo(DownLoadComicInfo comicInfo) {
	    this.comicInfo = comicInfo;
	}
	public Set<DownLoadTask> getLoadComTask() {
		return loadComTask;
	}
	
	public int getComicId() {
	    return comicInfo.getId();
	}
	public String getCover(){
	    return comicInfo.getCover();
	}
	
	public int getNeedLoadingTaskNum(){
	    return DataTypeUtils.getIntegerValue(comicInfo.getLoadingTotoalTask(),0);
	}
	
	public void setDownloadStatus(int status){
	    mDownloadStatus = status;
	}
	public int getComicDownloadStatus(){
	    
	    // status 1 wins at once; otherwise 2 beats 3, and 4 when neither occurs
	    int state;
	    boolean hasStatus2 = false;
	    boolean hasStatus3 = false;
	    // Example: statuses 3, 2, 5 set both flags and the method returns 2; an empty set skips
	    // the loop and returns 4.
	    for(DownLoadTask task : loadComTask){
	        state = task.getStatus();
	        switch (state) {
            case 1:
                return state;
            case 2:
                hasStatus2 = true;
                break;
            case 3:
                hasStatus3 = true;
                break;
            default:
                break;
            }
	    }
	    
	    
	    if(hasStatus2){
	        return 2;
	    }else if(hasStatus3){
	        return 3;
	    }
	    
	    return 4;
	}
	public boolean isLoaded() {
	    
		// A null record counts as not loaded; otherwise zero remaining images means everything is
		// downloaded.
		if(comicInfo!=null&&comicInfo.getLoadingTotoalImage()==0){
			return true;
		}
		return false;
	}
	
	public boolean hasDownloadedChapter(){
	    if(comicInfo!=null&&comicInfo.getLoadedTotoalTask()>0){
	        return true;
	    }
	    return false;
	}
	public boolean isLoading() {
		if(comicInfo.getLoadingTotoalImage()!=0){
			return true;
		}
		// Reached only when no images remain, so calling isLoading also resets the record's
		// loading data.
		comicInfo.clearLoadingData();
		return false;
	}
	
	public float getLoadingPercentFloat(){
		int imageNum = DataTypeUtils.getIntegerValue(comicInfo.getLoadingCompleteImage(), 0);
		int totalNum = DataTypeUtils.getIntegerValue(comicInfo.getLoadingTotoalImage(), 0);
		// Each task's image count goes into both numerator and denominator. Example: 10 of 40
		// complete plus one 20-image task gives 30/60 = 0.5.
		for(DownLoadTask task:loadComTask){
		    imageNum += task.getTotalImage();
			totalNum += task.getTotalImage();
		}
		// With nothing to count, progress reports as full, which also avoids dividing by zero.
		if(totalNum==0){
			return 1;
		}else{
			return (float)imageNum/(float)totalNum;
		}
	}
	public String getComicName(){
		return comicInfo.getName();
	}
	
	public String getLoadedImageInfo(){
	    int totalSize = comicInfo.getLoadedTotoalSize();
	    int imageNum = comicInfo.getLoadedTotoalImage();
	    int taskNum = comicInfo.getLoadedTotoalTask();
	    // Each task is taken out of the loaded totals: its size, its images and one chapter.
	    for(DownLoadTask task : loadComTask){
	        totalSize -= task.getTotoalSize();
	        imageNum -= task.getTotalImage();
	        taskNum--;
	    }
	    
	    // The size is shown in K and scaled down with integer division, so 5000 gives "4M".
	    return "共"+taskNum+"章/"+imageNum+"P/"+(totalSize>1024&&(totalSize<1024*1024)?
	              (totalSize/1024+"M"):((totalSize>1024*1024)?(totalSize/1024/1024+"G"):totalSize+"K"));
	}
	
	public String getDownloadTotalSizeStr(){
	    // The loading and loaded sizes are summed and divided by 1024 before the same K/M/G
	    // thresholds, so a sum of 3145728 becomes 3072 and shows as "3M".
	    int total = (comicInfo.getLoadingTotoalSize()+comicInfo.getLoadedTotoalSize())/1024;
	    return total>1024&&(total<1024*1024)?(total/1024+"M"):(total>(1024*1024)?(total/1024/1024+"G"):(total+"K"));
	}
	
	public String getDownloadedSizeStr(){
	    int load = (comicInfo.getLoadedTotoalSize())/1024;
	    return load>1024&&(load<1024*1024)?(load/1024+"M"):(load>(1024*1024)?(load/1024/1024+"G"):(load+"K"));
    
	}
	
	public String getLoadingImageInfo(){
	    int totalSize = comicInfo.getLoadingTotoalSize();
	    int imageNum = comicInfo.getLoadingTotoalImage();
	    int taskNum = comicInfo.getLoadingTotoalTask();
	    // Mirrors getLoadedImageInfo, but each task is added to the loading totals instead.
	    for(DownLoadTask task : loadComTask){
	        totalSize += task.getTotoalSize();
	        imageNum += task.getTotalImage();
	        taskNum++;
	    }
	    
	    return "共"+taskNum+"章/"+imageNum+"P/"+(totalSize>1024&&(totalSize<1024*1024)?
                    (totalSize/1024+"M"):((totalSize>1024*1024)?(totalSize/1024/1024+"G"):totalSize+"K"));
	}
	
	public void addLoadComTask(DownLoadTask task){
		loadComTask.add(task);
	}
	/**
	 * 获取总共的已下载大小
	 */
	public int getTotalLoadedSize(){
	    return comicInfo.getLoadedTotoalSize();
	}
	
	public int getDownloadedChapterCount(){
	    return comicInfo.getLoadedTotoalTask();
	}
	@Override
	public String toString() {
	    
	    return super.toString();
	}
	
	
}
