/*
 * Bundles the outcome of a sync: a JsonResult, a set of FavoriteListItem values, and a list of
 * integers for items whose sync failed. Each field stays null until its setter runs.
 */
package com.fenrotor.phone.model;

import com.fenrotor.phone.db.entity.FavoriteListItem;

import java.util.ArrayList;
import java.util.HashSet;

/** 
 * @ClassName: FavoriteSychronizeResult 
 * @Description: 同步结果
 */
public class FavoriteSychronizeResult {
	private JsonResult mainResult;//主要内容
	/**
	 * Because this is a HashSet, duplicates are dropped according to FavoriteListItem's equals and
	 * hashCode, and iteration order is not defined.
	 */
	private HashSet<FavoriteListItem> latestData;//同步到的最新数据
	private ArrayList<Integer>  synchronizeFailedResults;//待同步数据失败 
	
	public JsonResult getMainResult() {
		return mainResult;
	}
	public void setMainResult(JsonResult mainResult) {
		this.mainResult = mainResult;
	}
	public HashSet<FavoriteListItem> getLatestData() {
		return latestData;
	}
	public void setLatestData(HashSet<FavoriteListItem> latestData) {
		this.latestData = latestData;
	}
	public ArrayList<Integer> getSynchronizeFailedResults() {
		return synchronizeFailedResults;
	}
	public void setSynchronizeFailedResults(ArrayList<Integer> synchronizeFailedResults) {
		this.synchronizeFailedResults = synchronizeFailedResults;
	}
}
