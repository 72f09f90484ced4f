/*
 * Keeps an in-memory index that maps cached file names in one directory to timestamps, and holds
 * it to cacheItemMax entries. Subclasses write and read the files and call the protected map
 * helpers to keep the index in step. When an insert pushes the index past the limit,
 * removeEldestEntry also deletes the eldest file from disk. scanFiles rebuilds the index from the
 * directory and deletes files beyond the limit; notifyDataChanged clears the index and runs it
 * again.
 */
package com.fenrotor.core.cache;

import com.fenrotor.core.error.U17Exception;
import com.fenrotor.core.error.U17NoSDCardException;
import com.fenrotor.core.util.IoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseLruCache implements FileCache {
  private static final String TAG = BaseLruCache.class.getSimpleName();
  private String dirPath;
  private CacheLinkedHashMap<String,Long> map;
  private int cacheItemMax = 80;
  protected KeyMaker keyMaker = null;



  /**
   * cacheItemMax is unboxed, so a null value throws here. The map must exist before scanFiles
   * writes to it.
   */
  public BaseLruCache(String dirPath,Integer cacheItemMax,boolean asycScanWhenStart, KeyMaker keyMaker) {
    this.dirPath = dirPath;
    this.cacheItemMax = cacheItemMax;
    this.keyMaker = keyMaker;
    // With no real limit the map keeps insertion order; otherwise it is access-ordered, so a read
    // refreshes an entry's age.
    if (cacheItemMax == Integer.MAX_VALUE) {
      map = new CacheLinkedHashMap<String, Long>();
    }else {
      map = new CacheLinkedHashMap<String, Long>(cacheItemMax,0.75F,true);
    }

    if(asycScanWhenStart){
      scanFiles();
    }
  }



  protected String getKey(String key){
    return keyMaker.makeKey(key);
  }


  private void scanFiles(){
    File[] fileTree = null;
    try {
      fileTree = IoUtil.getFiles(dirPath);
    } catch (U17Exception e) {
      e.printStackTrace();
    } catch (U17NoSDCardException e) {
      e.printStackTrace();
    }
    if(fileTree == null || fileTree.length <= 0){
      return;
    }

    ArrayList<File> list = new ArrayList<File>();

    // sort the files by last modified time, newest first
    for (int i = 0; i < fileTree.length; i++) {
      File file = fileTree[i];

      long fileLastModifyTime = file.lastModified();

      int offset = 0;
      int size = list.size();

      for (offset = 0; offset < size; offset++) {
        // This is an insertion sort with a strict comparison: times 5, 9, 7 give 9, 7, 5, and a
        // tie goes after the existing equal entries.
        if(fileLastModifyTime > list.get(offset).lastModified()){
          break;
        }
      }
      list.add(offset, file);
    }

    for (int i = 0; i < fileTree.length; i++){
      File file = list.get(i);
      // Files past the limit are deleted: with a limit of 80 and 100 files, the 20 oldest are
      // removed.
      if(i >= cacheItemMax){
          file.delete();
      }else {
        if(!map.containsKey(file.getName())){
          map.put(file.getName(),file.lastModified());
        }
      }
    }
  }



  protected void putMapValue(String key,Long value){
    map.put(key, value);
  }

  protected Long getMapValue(String key){
    return map.get(key);
  }

  protected void removeMapValue(String key){
    map.remove(key);
  }

  protected void removeAllMapValue(){
    if(map != null && map.size() > 0){
      map.clear();
    }
  }

  protected boolean isExistMapValue(String key){
    return map.containsKey(key);
  }

  protected String getDirPath() {
    return dirPath;
  }

  @Override
  public void notifyDataChanged(){
    removeAllMapValue();
    scanFiles();
  }

  private class CacheLinkedHashMap<K,V> extends LinkedHashMap<K,V>{
    public CacheLinkedHashMap(int initialCapacity, float loadFactor, boolean accessOrder) {
      super(initialCapacity, loadFactor, accessOrder);
    }

    public CacheLinkedHashMap() {
      super();
    }

    /**
     * Runs after each put and uses the outer cacheItemMax and dirPath. The entry is dropped even
     * if deleting its file fails.
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
      boolean isRemove = false;
      if(size() > cacheItemMax){
        try {
          IoUtil.delete(dirPath, eldest.getKey().toString());
        } catch (U17NoSDCardException e) {
          e.printStackTrace();
        }
        isRemove = true;
      }
      return isRemove;
    }


  }

}
