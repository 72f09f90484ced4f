/*
 * Disk LRU cache that writes entries as files under the base directory and uses the inherited
 * index to decide what exists. Each operation hashes the raw key through keyMaker and runs under
 * one reentrant lock, except isExist, which only checks the index. Because the index answers
 * lookups rather than the disk, a file on disk that is missing from the index reads as a miss
 * until notifyDataChanged rescans.
 */
package com.fenrotor.core.cache;

import com.fenrotor.core.error.U17NoSDCardException;
import com.fenrotor.core.util.Encrypt;
import com.fenrotor.core.util.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DiskSimpleLruCache extends BaseLruCache {
  private static final String TAG = DiskSimpleLruCache.class.getSimpleName();
	private final Lock lock = new ReentrantLock();
	private boolean isNeedEncrypt = false;
	private Encrypt encrypt;

	public DiskSimpleLruCache(String dirPath,Integer cacheItemMax,boolean asycScanWhenStart,KeyMaker keyMaker){
		super(dirPath, cacheItemMax, asycScanWhenStart, keyMaker);
	}

	/**
	 * Encryption applies only when isNeedEncrypt is true; otherwise null is passed to IoUtil in
	 * place of encrypt.
	 */
	public DiskSimpleLruCache(String dirPath,Integer cacheItemMax,boolean asycScanWhenStart,boolean isNeedEncrypt,
			Encrypt encrypt,KeyMaker keyMaker){
    this(dirPath,cacheItemMax,asycScanWhenStart, keyMaker);
		this.isNeedEncrypt = isNeedEncrypt;
		this.encrypt = encrypt;
	  this.keyMaker = keyMaker;
	}


  @Override
	public Object get(String key) {
		Object result = null;
    try {
      try {
        lock.lock();
        key = getKey(key);
        if(isExistMapValue(key)){
          // Keys not in the index skip the disk read entirely.
          result = IoUtil.read(getDirPath(), key, isNeedEncrypt?encrypt:null);
        }
      }  catch (IOException e) {
        // a failed read is treated as a cache miss
      }
    }finally {
      lock.unlock();
    }

		return result;
	}

  @Override
	public void put(String rawKey, Object value) {
		try {
			lock.lock();
      String key = getKey(rawKey);
			// A key already in the index is never overwritten here; update clears its index entry
			// first to force a write.
			if(isExistMapValue(key)){
				return;
			}
			try {
				if(value instanceof byte[]){
					IoUtil.write(getDirPath(),key,(byte[])value,false,isNeedEncrypt?encrypt:null);
				 }else if(value instanceof InputStream){
					 // getFile takes the raw key and hashes it itself. Because the lock is
					 // reentrant, it can lock again while the lock is already held.
					 IoUtil.write((InputStream)value,getFile(rawKey));
				 }
        // The timestamp is recorded only when the write returns without an exception.
        putMapValue(key,System.currentTimeMillis());
			} catch (U17NoSDCardException e) {
        e.printStackTrace();
			}
		}catch (IOException e) {
			// a failed write is ignored
		}finally {
			lock.unlock();
    }

	}

  @Override
	public void remove(String key) {
		try {
			lock.lock();
      key = getKey(key);
			try {
				IoUtil.delete(getDirPath(),key);
			} catch (U17NoSDCardException e) {
        e.printStackTrace();
      }
			removeMapValue(key);
		} finally {
			lock.unlock();
		}
	}

  @Override
	public void clear() {
		try {
			lock.lock();
			try {
				IoUtil.deleteAll(getDirPath());
			} catch (U17NoSDCardException e) {
        e.printStackTrace();
      }
			removeAllMapValue();
		} finally {
			lock.unlock();
		}
	}

  @Override
  public boolean isExist(String key) {
    key = getKey(key);
    return isExistMapValue(key);
  }

  @Override
	public void update(String rawKey, Object value) {
		try {
			lock.lock();
      String key = getKey(rawKey);
			if (!isExistMapValue(key)) {
				put(rawKey, value);
			} else {
				// Removing the entry clears only the index, so put's duplicate check passes. The
				// nested put locks the reentrant lock again.
				removeMapValue(key);
				put(rawKey, value);
			}
		} finally {
			lock.unlock();
		}

	}

  @Override
  public File getFile(String key){
    File file = null;
    lock.lock();
    try{
      key = getKey(key);
      try {
        file = IoUtil.getFile(getDirPath(),key);
      } catch (U17NoSDCardException e) {
        e.printStackTrace();
      }
    } catch (IOException e) {
      // file stays null
    }finally {
      lock.unlock();
    }
    return file;
  }
}
