/*
 * Keeps, for each comic, the set of chapter ids the user has read, in a file cache where the entry
 * key is the comic id and the value is UTF-8 text of ids, each followed by a comma. Each insert
 * reads the entry, parses it into a set, appends only ids not already present and writes the text
 * back. getLocalReadChapters parses the same format. For example, stored "12,15," plus chapter 20
 * becomes "12,15,20,". copyChapterState works on a separate per-user SharedPreferences file and
 * clears it.
 */
package com.fenrotor.phone.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.User;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 
 * ClassName: ChapterStateHandler
 * @Description:对阅读状态的操作类
 */
public class ChapterStateHandler {
	

	private FileCache fileCache;
    
	/**
	 * 文件分割识别符
	 */
	final static String REGULAR_EX = ",";
	/**
	 * 文件编码
	 */
	final static String CHARSET = "utf-8";
	/**
	 * 多用户区分文件前缀
	 */
	final static String PREFS_NAME_PREFIX = "comic_chapter_state_";
	
	/**
	 * 构造方法
	 */
	public ChapterStateHandler(){
		init();
	}
	
	private void init() {
		// The cache is fetched once, in the constructor; if it is null, every method here does
		// nothing or returns null.
		fileCache = U17Comic.getInstance().getFileCache("/acmecomic/cache/chapterstate");
	}
	
	
	/**
	 * 
	 * <p>Title: insert</p>
	 * <p>Description: 插入单个阅读章节</p>
	 * @param comicId 漫画id
	 * @param chapterId 章节id
	 */
	public void insert(int comicId,int chapterId){
		if(fileCache!=null){
			try {
				String orginalChapter = "";
				HashSet<String> chaptersSet = new HashSet<String>();
				// A missing entry gives null, which leaves the text empty, so the comic is treated
				// as having no read chapters.
				byte[] chapterByte = (byte[]) fileCache.get(String.valueOf(comicId));
				if (chapterByte != null) {
					orginalChapter = new String(chapterByte, CHARSET);
				}
				if(!TextUtils.isEmpty(orginalChapter)){
					// The text ends with a comma, so split drops the trailing empty piece, and
					// empty pieces are skipped anyway.
					String[] chapterStrs = orginalChapter.split(REGULAR_EX);
					for (String string : chapterStrs) {
						if(!TextUtils.isEmpty(string)){
							chaptersSet.add(string);
						}
					}
				}
				// Ids are compared in string form, so chapter 7 matches the stored "7".
				if(!chaptersSet.contains(String.valueOf(chapterId))){
					orginalChapter = orginalChapter+chapterId;
					orginalChapter = orginalChapter+REGULAR_EX;
					// The cache is written only when the id is new; appending the id and then a
					// comma keeps every id comma-terminated.
					fileCache.update(String.valueOf(comicId),orginalChapter.getBytes(CHARSET));
				}
			} catch (Exception e) {
				// Cache or encoding errors are only printed, and the stored entry stays as it was.
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 
	 * <p>Title: insert</p>
	 * <p>Description: 插入多个阅读章节</p>
	 * @param comicId
	 * @param chapterMap map key:chapterId value 1:已阅读，0：未阅读
	 * @return set型的chapterIds
	 */
	public Set<String> insert(int comicId, HashMap<Integer, Integer> chapterMap){
		// Returns null when the cache or the map is null; otherwise it returns every read id,
		// stored plus new.
		if(fileCache!=null && chapterMap != null){
			HashSet<String> chaptersSet = new HashSet<String>();
			try {
				String orginalChapter = "";
				byte[] chapterByte = (byte[]) fileCache.get(String.valueOf(comicId));
				if (chapterByte != null) {
					orginalChapter = new String(chapterByte, CHARSET);
				}
				if(!TextUtils.isEmpty(orginalChapter)){
					String[] chapterStrs = orginalChapter.split(REGULAR_EX);
					for (String string : chapterStrs) {
						if(!TextUtils.isEmpty(string)){
							chaptersSet.add(string);
						}
					}
				}
				StringBuilder builder = new StringBuilder(orginalChapter);
				for (Map.Entry<Integer, Integer> chapterEntry : chapterMap.entrySet()) {
					// Only entries with value 1 are added, and entries with value 0 never remove
					// stored ids. Example: stored "3,", map {3:1, 4:1, 5:0} gives "3,4," and
					// returns {3, 4}.
					if(!chaptersSet.contains(String.valueOf(chapterEntry.getKey())) && chapterEntry.getValue() == 1){
						chaptersSet.add(String.valueOf(chapterEntry.getKey()));
						builder.append(String.valueOf(chapterEntry.getKey()));
						builder.append(REGULAR_EX);
					}
				}
				// The entry is written back even when nothing was added.
				fileCache.update(String.valueOf(comicId), builder.toString().getBytes(CHARSET));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If an exception occurred, the set holds only what was parsed or added before it.
			return chaptersSet;
		}
		return null;
	}
	
	
	/**
	 * 
	 * <p>Title: insert</p>
	 * <p>Description: 插入多个阅读章节</p>
	 * @param comicId
	 * @param chapterIds 章节id
	 * @return set型的chapterIds
	 */
	public Set<String> insert(int comicId, HashSet<Integer> chapterIds){
		// Same as the map version, but every id in the set counts as read.
		if(fileCache!=null && chapterIds != null){
			HashSet<String> chaptersSet = new HashSet<String>();
			try {
				String orginalChapter = "";
				byte[] chapterByte = (byte[]) fileCache.get(String.valueOf(comicId));
				if (chapterByte != null) {
					orginalChapter = new String(chapterByte, CHARSET);
				}
				if(!TextUtils.isEmpty(orginalChapter)){
					String[] chapterStrs = orginalChapter.split(REGULAR_EX);
					for (String string : chapterStrs) {
						if(!TextUtils.isEmpty(string)){
							chaptersSet.add(string);
						}
					}
				}
				StringBuilder builder = new StringBuilder(orginalChapter);
				for (Integer integer : chapterIds) {
					if(!chaptersSet.contains(String.valueOf(integer))){
						chaptersSet.add(String.valueOf(integer));
						builder.append(String.valueOf(integer));
						builder.append(REGULAR_EX);
					}
				}
				fileCache.update(String.valueOf(comicId), builder.toString().getBytes(CHARSET));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return chaptersSet;
		}
		return null;
	}
	
	
	/**
	 * 
	 * <p>Title: getLocalReadChapters</p>
	 * <p>Description: 获得已经阅读的章节</p>
	 * @param comicId
	 * @return
	 */
	public HashSet<String> getLocalReadChapters(int comicId){
		if(fileCache != null){
			// Starts as null rather than empty; TextUtils.isEmpty treats null as empty.
			String orginalChapter = null;
			HashSet<String> chaptersSet = new HashSet<String>();
			try {
				byte[] chapterByte = (byte[]) fileCache.get(String.valueOf(comicId));
				if (chapterByte != null) {
					orginalChapter = new String(chapterByte, CHARSET);
				}
				if(!TextUtils.isEmpty(orginalChapter)){
					String[] chapterStrs = orginalChapter.split(REGULAR_EX);
					for (String string : chapterStrs) {
						if(!TextUtils.isEmpty(string)){
							chaptersSet.add(string);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty set means the comic has no entry; null only means there is no cache.
			return chaptersSet;
		}
		return null;
	}
	
	
	
	
	/**
	 * 
	 * <p>Title: copyChapterState</p>
	 * <p>Description:清空该用户的阅读状态SharedPreferences</p>
	 * @param context 上下文
	 * @param user 用户信息(此处为了获取到用户id,以便定位到SharedPreferences的XML)
	 */
	public void copyChapterState(Context context,User user) {
		if(user != null){
			try {
				// The file name is the prefix followed by the user id, opened in private mode.
				SharedPreferences chapterPrefs = context.getSharedPreferences(PREFS_NAME_PREFIX+user.getUserId(), Context.MODE_PRIVATE);
				// commit writes the cleared file synchronously; failures are only printed.
				chapterPrefs.edit().clear().commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
