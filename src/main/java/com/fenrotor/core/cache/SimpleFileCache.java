/*
 * File cache with no in-memory index and no size limit: every operation maps the key through
 * keyMaker and goes straight to IoUtil under one reentrant lock. isExist asks the file system
 * directly, so changes made outside this class are seen at once, and notifyDataChanged has nothing
 * to refresh.
 */
package com.fenrotor.core.cache;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import com.fenrotor.core.util.Encrypt;
import com.fenrotor.core.util.IoUtil;
import com.fenrotor.phone.log.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@SuppressFBWarnings(value = "UL_UNRELEASED_LOCK_EXCEPTION_PATH")
public class SimpleFileCache implements FileCache {
  private static final String TAG = SimpleFileCache.class.getSimpleName();
	private String path = null;
	private final Lock lock = new ReentrantLock();
  private KeyMaker keyMaker = null;
	private boolean isNeedEncypt = false;
	private Encrypt encrypt;


	public SimpleFileCache(String path,boolean isNeedEncypt,Encrypt encrypt, KeyMaker keyMaker) {
		this.path = path;
		this.isNeedEncypt = isNeedEncypt;
    this.encrypt = encrypt;
    this.keyMaker = keyMaker;
	}

  protected String getKey(String key){
    return keyMaker.makeKey(key);
  }


	@Override
	public Object get(String key){
		lock.lock();
		key = getKey(key);
		try {
			// Any failure, including a missing file, is logged and turns into a null return.
			return IoUtil.read(path, key, isNeedEncypt?encrypt:null);
		} catch (Exception e) {
			LogUtil.writeLogToFile(TAG +" get", "get end");
		} finally {
			lock.unlock();
		}
		return null;
	}

	@Override
	public void put(String rawKey, Object value) {
		lock.lock();
		String key = getKey(rawKey);

		try {
        if(value instanceof byte[]){
          IoUtil.write(path, key, (byte[]) value, false, isNeedEncypt ? encrypt : null);
        }else if(value instanceof InputStream){
          // getFile hashes the raw key again and takes the lock again; the lock is reentrant, so
          // this nested call does not block.
          IoUtil.write((InputStream) value, getFile(rawKey));
        }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void remove(String key) {
        lock.lock();
      key = getKey(key);
      try {
        IoUtil.delete(path, key);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        lock.unlock();
      }
    }

	@Override
	public void clear() {
		lock.lock();
		try {
			IoUtil.deleteAll(path);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void update(String key, Object bitmap) {
		lock.lock();
		// put takes the same reentrant lock again, so update overwrites through it while the lock
		// is held twice.
		put(key, bitmap);
		lock.unlock();
	}

  @Override
  public boolean isExist(String key) {
    key = getKey(key);
    // Unlike the other operations, this check takes no lock.
    return IoUtil.fileExists(path, key);
  }

  @Override
  public void notifyDataChanged() {

  }

  @Override
  public File getFile(String key){
    File file = null;
    lock.lock();
    try {
      // The file stays null if IoUtil throws.
      file = IoUtil.getFile(path, getKey(key));
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      lock.unlock();
    }
    return file;
  }
}
