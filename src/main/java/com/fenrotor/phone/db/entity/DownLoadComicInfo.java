/*
 * Keeps running totals for a comic's downloads, split into a loading bucket and a loaded bucket.
 * Each bucket holds a task count, a summed size and a summed image count, and the loading bucket
 * also counts completed images. makeAddTask and makeDeleteTask add or subtract one DownLoadTask in
 * the bucket that its loadState selects. makeTaskLoadCom moves a finished task from the loading
 * bucket to the loaded one, and makeTaskImageLoadCom adds one completed image per call. The
 * counter mutators are synchronized on the instance, and makeInfoEqual copies another instance's
 * counters and reports whether they already matched.
 */
package com.fenrotor.phone.db.entity;

import com.fenrotor.core.db.domain.AbstractBaseModel;
import com.fenrotor.core.util.DataTypeUtils;

public class DownLoadComicInfo extends AbstractBaseModel {
	private static final long serialVersionUID = -657961604154033294L;

	/**
	 * Counters for tasks whose loadState is 0. They stay null until they are set, and every update
	 * path reads them with 0 as the default.
	 */
	private Integer loadingTotoalTask;
	private Integer loadingTotoalSize;
	private Integer loadingTotoalImage;
	private Integer loadingCompleteImage;
	/**
	 * Counters for tasks in any other loadState. This bucket has no completed-image counterpart.
	 */
	private Integer loadedTotoalTask;
	private Integer loadedTotoalSize;
	private Integer loadedTotoalImage;
	
	private String name;
	private String cover;
	/**
	 * localDir and startTime are left alone by reset, clearLoadingData and makeInfoEqual.
	 */
	private int localDir = 0;
	
	private long startTime=0;
	
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	private static final boolean DEBUG = false;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getCover() {
		return this.cover;
	}
	
	public void setCover(String cover) {
		this.cover = cover;
	}

	public Integer getLoadingTotoalTask() {
		// A null task count reads as -1, while reset and the update methods store 0, so an unset
		// count can be told apart from an empty one.
		if (loadingTotoalTask == null) {
			return -1;
		} else {
			return loadingTotoalTask;
		}
	}

	public void setLoadingTotoalTask(Integer loadingTotoalTask) {
		this.loadingTotoalTask = loadingTotoalTask;
	}

	public Integer getLoadingTotoalSize() {
		// Null and negative sizes both read as 0, whereas the task getters map only null, and map
		// it to -1.
		if (loadingTotoalSize == null || loadingTotoalSize < 0) {
			return 0;
		} else {
			return loadingTotoalSize;
		}
	}

	public void setLoadingTotoalSize(Integer loadingTotoalSize) {
		this.loadingTotoalSize = loadingTotoalSize;
	}

	public Integer getLoadingTotoalImage() {
		// Returned as stored, so this can be null before reset or the first update.
		return loadingTotoalImage;
	}

	public void setLoadingTotoalImage(Integer loadingTotoalImage) {
		this.loadingTotoalImage = loadingTotoalImage;
	}

	public Integer getLoadingCompleteImage() {
		return loadingCompleteImage;
	}

	public void setLoadingCompleteImage(Integer loadingCompleteImage) {
		this.loadingCompleteImage = loadingCompleteImage;
	}

	public Integer getLoadedTotoalTask() {
		if (loadedTotoalTask == null) {
			return -1;
		} else {
			return loadedTotoalTask;
		}
	}

	public void setLoadedTotoalTask(Integer loadedTotoalTask) {
		this.loadedTotoalTask = loadedTotoalTask;
	}

	public Integer getLoadedTotoalSize() {
		if (loadedTotoalSize == null || loadedTotoalSize < 0) {
			return 0;
		} else {
			return loadedTotoalSize;
		}
	}

	public void setLoadedTotoalSize(Integer loadedTotoalSize) {
		this.loadedTotoalSize = loadedTotoalSize;
	}

	public Integer getLoadedTotoalImage() {
		return loadedTotoalImage;
	}

	public void setLoadedTotoalImage(Integer loadedTotoalImage) {
		this.loadedTotoalImage = loadedTotoalImage;
	}

	/**
	 * 重置
	 */
	public synchronized void reset() {
		// All seven counters become 0 rather than null, so the -1 path in the task getters stops
		// applying. name, cover, localDir and startTime are untouched.
		this.loadingTotoalTask = 0;
		this.loadingTotoalSize = 0;
		this.loadingTotoalImage = 0;
		this.loadingCompleteImage = 0;
		this.loadedTotoalTask = 0;
		this.loadedTotoalSize = 0;
		this.loadedTotoalImage = 0;
	}
	
	public int getLocalDir()
	{
		return this.localDir;
	}
	
	public void setLocalDir(int localDir)
	{
		this.localDir = localDir;
	}
	
	/*
	 * 使本实体数据与传入的实体一致，已一致时返回 true
	 */
	public boolean makeInfoEqual(DownLoadComicInfo comicInfo){
		boolean result = true;
		// Both sides are read with 0 as the default, so a field left null compares as that
		// default.
		int pLoadingTotoalSize = DataTypeUtils.getIntegerValue(this.loadingTotoalSize, 0);
		int pLoadingTotoalImage = DataTypeUtils.getIntegerValue(this.loadingTotoalImage, 0);
		int pLoadingTotoalTask = DataTypeUtils.getIntegerValue(this.loadingTotoalTask, 0);
		int pLoadingCompleteImage = DataTypeUtils.getIntegerValue(this.loadingCompleteImage, 0);
		int pLoadedTotoalSize = DataTypeUtils.getIntegerValue(this.loadedTotoalSize, 0);
		int pLoadedTotoalImage = DataTypeUtils.getIntegerValue(this.loadedTotoalImage, 0);
		int pLoadedTotoalTask = DataTypeUtils.getIntegerValue(this.loadedTotoalTask, 0);
		
		int dLoadingTotoalSize = DataTypeUtils.getIntegerValue(comicInfo.loadingTotoalSize, 0);
		int dLoadingTotoalImage = DataTypeUtils.getIntegerValue(comicInfo.loadingTotoalImage, 0);
		int dLoadingTotoalTask = DataTypeUtils.getIntegerValue(comicInfo.loadingTotoalTask, 0);
		int dLoadingCompleteImage = DataTypeUtils.getIntegerValue(comicInfo.loadingCompleteImage, 0);
		int dLoadedTotoalSize = DataTypeUtils.getIntegerValue(comicInfo.loadedTotoalSize, 0);
		int dLoadedTotoalImage = DataTypeUtils.getIntegerValue(comicInfo.loadedTotoalImage, 0);
		int dLoadedTotoalTask = DataTypeUtils.getIntegerValue(comicInfo.loadedTotoalTask, 0);
		
		// All seven counters must match. name, cover, localDir and startTime are neither compared
		// nor copied.
		if (pLoadingTotoalSize == dLoadingTotoalSize
			&& pLoadingTotoalImage == dLoadingTotoalImage
			&& pLoadingTotoalTask == dLoadingTotoalTask
			&& pLoadingCompleteImage == dLoadingCompleteImage
			&& pLoadedTotoalSize == dLoadedTotoalSize
			&& pLoadedTotoalImage == dLoadedTotoalImage
			&& pLoadedTotoalTask == dLoadedTotoalTask) {
			result = true;
		} else {
			result = false;
			
			// On any mismatch the raw fields are copied, nulls included. For example, if this
			// loading size is 50 and the other is 80, the call returns false and stores 80, and a
			// second call then returns true.
			this.loadingTotoalSize = comicInfo.loadingTotoalSize;
			this.loadingTotoalImage = comicInfo.loadingTotoalImage;
			this.loadingTotoalTask = comicInfo.loadingTotoalTask;
			this.loadingCompleteImage = comicInfo.loadingCompleteImage;
			this.loadedTotoalSize = comicInfo.loadedTotoalSize;
			this.loadedTotoalImage = comicInfo.loadedTotoalImage;
			this.loadedTotoalTask = comicInfo.loadedTotoalTask;
		}
		return result;
	}

	/*
	 * 清空下载过程中数据
	 */
	public synchronized void clearLoadingData(){
		// Only the loading bucket is zeroed, and the loaded totals are kept.
		this.loadingTotoalSize = 0;
		this.loadingTotoalImage = 0;
		this.loadingTotoalTask = 0;
		this.loadingCompleteImage = 0;
	}
	
	/**
	 * 添加下载任务增加的数据
	 */
	public synchronized void makeAddTask(DownLoadTask downLoadTask) {
		// A loadState of 0 selects the loading bucket, and any other value selects the loaded one.
		// A null loadState throws NullPointerException when it is unboxed.
		if (downLoadTask.getLoadState().intValue() == 0) {
			int pLoadingTotoalSize = DataTypeUtils.getIntegerValue(this.loadingTotoalSize, 0);
			int pLoadingTotoalImage = DataTypeUtils.getIntegerValue(this.loadingTotoalImage, 0);
			int pLoadingTotoalTask = DataTypeUtils.getIntegerValue(this.loadingTotoalTask, 0);
			int pLoadingCompleteImage = DataTypeUtils.getIntegerValue(this.loadingCompleteImage, 0);

			int dTotoalSize = DataTypeUtils.getIntegerValue(downLoadTask.getTotoalSize(), 0);
			int dTotoalImage = DataTypeUtils.getIntegerValue(downLoadTask.getTotalImage(), 0);
			// Completed images come from the size of the task's id vector, so a partly downloaded
			// task adds its finished images straight away.
			int dCompleteImage = downLoadTask.toImageComVector().size();

			// For example, a loading size of 100 plus a task of size 30 with 4 ids gives a size of
			// 130, one more task and 4 more completed images.
			this.loadingTotoalSize = pLoadingTotoalSize + dTotoalSize;
			this.loadingTotoalImage = pLoadingTotoalImage + dTotoalImage;
			this.loadingTotoalTask = pLoadingTotoalTask + 1;
			this.loadingCompleteImage = pLoadingCompleteImage + dCompleteImage;
		} else {
			int pLoadedTotoalSize = DataTypeUtils.getIntegerValue(this.loadedTotoalSize, 0);
			int pLoadedTotoalImage = DataTypeUtils.getIntegerValue(this.loadedTotoalImage, 0);
			int pLoadedTotoalTask = DataTypeUtils.getIntegerValue(this.loadedTotoalTask, 0);

			int dTotoalSize = DataTypeUtils.getIntegerValue(downLoadTask.getTotoalSize(), 0);
			int dTotoalImage = DataTypeUtils.getIntegerValue(downLoadTask.getTotalImage(), 0);

			this.loadedTotoalSize = pLoadedTotoalSize + dTotoalSize;
			this.loadedTotoalImage = pLoadedTotoalImage + dTotoalImage;
			this.loadedTotoalTask = pLoadedTotoalTask + 1;
		}
	}
	
	/**
	 * 删除下载任务删除的数据
	 */
	public synchronized void makeDeleteTask(DownLoadTask downLoadTask) {
		if (downLoadTask.getLoadState().intValue() == 0) {
			int pLoadingTotoalSize = DataTypeUtils.getIntegerValue(this.loadingTotoalSize, 0);
			int pLoadingTotoalImage = DataTypeUtils.getIntegerValue(this.loadingTotoalImage, 0);
			int pLoadingTotoalTask = DataTypeUtils.getIntegerValue(this.loadingTotoalTask, 0);
			int pLoadingCompleteImage = DataTypeUtils.getIntegerValue(this.loadingCompleteImage, 0);

			int dTotoalSize = DataTypeUtils.getIntegerValue(downLoadTask.getTotoalSize(), 0);
			int dTotoalImage = DataTypeUtils.getIntegerValue(downLoadTask.getTotalImage(), 0);
			int dCompleteImage = downLoadTask.toImageComVector().size();

			// Each loading counter is clamped at 0, so a size of 20 minus a task of 30 leaves 0,
			// not -10.
			this.loadingTotoalSize = Math.max(pLoadingTotoalSize - dTotoalSize, 0);
			this.loadingTotoalImage = Math.max(pLoadingTotoalImage - dTotoalImage, 0);
			this.loadingTotoalTask = Math.max(pLoadingTotoalTask - 1, 0);
			this.loadingCompleteImage = Math.max(pLoadingCompleteImage - dCompleteImage, 0);
		} else {
			int pLoadedTotoalSize = DataTypeUtils.getIntegerValue(this.loadedTotoalSize, 0);
			int pLoadedTotoalImage = DataTypeUtils.getIntegerValue(this.loadedTotoalImage, 0);
			int pLoadedTotoalTask = DataTypeUtils.getIntegerValue(this.loadedTotoalTask, 0);

			int dTotoalSize = DataTypeUtils.getIntegerValue(downLoadTask.getTotoalSize(), 0);
			int dTotoalImage = DataTypeUtils.getIntegerValue(downLoadTask.getTotalImage(), 0);

			// The loaded side is clamped the same way, and the task count drops by one but never
			// below 0.
			this.loadedTotoalSize = Math.max(pLoadedTotoalSize - dTotoalSize, 0);
			this.loadedTotoalImage = Math.max(pLoadedTotoalImage - dTotoalImage, 0);
			this.loadedTotoalTask = Math.max(pLoadedTotoalTask - 1, 0);
		}
	}
	
	/**
	 * 任务下载完成：从下载中数据移到已下载数据
	 */
	public synchronized void makeTaskLoadCom(DownLoadTask downLoadTask) {
		// loadState is not read here, so the task is always taken out of the loading bucket and
		// added to the loaded one.
		int pLoadingTotoalSize = DataTypeUtils.getIntegerValue(this.loadingTotoalSize, 0);
		int pLoadingTotoalImage = DataTypeUtils.getIntegerValue(this.loadingTotoalImage, 0);
		int pLoadingTotoalTask = DataTypeUtils.getIntegerValue(this.loadingTotoalTask, 0);
		int pLoadingCompleteImage = DataTypeUtils.getIntegerValue(this.loadingCompleteImage, 0);
		
		int pLoadedTotoalSize = DataTypeUtils.getIntegerValue(this.loadedTotoalSize, 0);
		int pLoadedTotoalImage = DataTypeUtils.getIntegerValue(this.loadedTotoalImage, 0);
		int pLoadedTotoalTask = DataTypeUtils.getIntegerValue(this.loadedTotoalTask, 0);

		int dTotoalSize = DataTypeUtils.getIntegerValue(downLoadTask.getTotoalSize(), 0);
		int dTotoalImage = DataTypeUtils.getIntegerValue(downLoadTask.getTotalImage(), 0);
		int dCompleteImage = downLoadTask.toImageComVector().size();
		
		// For example, 2 loading tasks of size 100 and 1 loaded task of size 40, with a task of
		// size 30, become 1 loading task of 70 and 2 loaded tasks of 70. The loaded additions are
		// not clamped.
		this.loadingTotoalSize = Math.max(pLoadingTotoalSize - dTotoalSize, 0);
		this.loadingTotoalImage = Math.max(pLoadingTotoalImage - dTotoalImage, 0);
		this.loadingTotoalTask = Math.max(pLoadingTotoalTask - 1, 0);
		this.loadingCompleteImage = Math.max(pLoadingCompleteImage - dCompleteImage, 0);
		
		this.loadedTotoalSize = pLoadedTotoalSize + dTotoalSize;
		this.loadedTotoalImage = pLoadedTotoalImage + dTotoalImage;
		this.loadedTotoalTask = pLoadedTotoalTask + 1;
	}
	
	public synchronized void makeTaskImageLoadCom() {
		// Adds exactly one image per call, independent of any task's vector; makeDeleteTask and
		// makeTaskLoadCom later subtract the whole vector size.
		int pLoadingCompleteImage = DataTypeUtils.getIntegerValue(this.loadingCompleteImage, 0);
		this.loadingCompleteImage = pLoadingCompleteImage + 1;
	}

	
	public String toString() {
		// Delegates to AbstractBaseModel and adds none of the counters.
		return super.toString();
	}

}
