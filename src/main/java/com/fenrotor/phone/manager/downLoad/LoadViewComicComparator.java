/*
 * Orders comics for the loading list, highest load priority first and then by ascending comic id.
 * Two comics tie at 0 when the comic info manager is not initialised or either comic is null.
 */
package com.fenrotor.phone.manager.downLoad;

import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.LoadViewComicInfo;

import java.util.Comparator;

public class LoadViewComicComparator implements Comparator<LoadViewComicInfo> {
	@SuppressWarnings("unused")
	private String Tag = LoadViewComicComparator.class.getSimpleName();

	private ComicInfoManager comicInfoManager;
	
	public LoadViewComicComparator(){
		comicInfoManager = U17Comic.getInstance().getComicInfoManager();
	}
	
	@Override
	public int compare(LoadViewComicInfo info0, LoadViewComicInfo info1) {
		int place = 0;
		if(comicInfoManager.isInitedData() && info0 != null && info1 != null){
			int priority0 = getPriority(info0);
			int priority1 = getPriority(info1);
			if(priority0 == priority1){
				int result = compareIndexOlder(info0,info1);
				return result;
			}else if(priority0 > priority1){
				// Higher priority sorts earlier. Example: a comic the manager is loading (4) comes
				// before one it is waiting on (3).
				return -1;
			}else{
				return 1;
			}
		}
		return place;
	}
	/**
	 * 获取加载优先级
	 */
	private int getPriority(LoadViewComicInfo info){
		// Priorities run from 4 (being loaded by the manager) through 3 (waiting in the manager)
		// and 2 (the info's own loading flag) down to 1.
		int comicId = info.getComicId();
		if(comicInfoManager.isLoadingComic(comicId)){//最优
			return 4;
		}else if(comicInfoManager.isWaitComic(comicId)){
			return 3;
		}else if(info.isLoading()){
			return 2;
		}else{
			return 1;
		}
	}

	public int compareIndexOlder(LoadViewComicInfo info0, LoadViewComicInfo info1) {
		int result = 0;
		if(info0 != null && info1 != null){
			// Ascending comic id; ids 3 and 9 give -1, so 3 comes first. Equal ids also give -1.
			if(info0.getComicId() > info1.getComicId()){
				result = 1;
			}else{
				result = -1;
			}
		}
		return result;
	}	
}
