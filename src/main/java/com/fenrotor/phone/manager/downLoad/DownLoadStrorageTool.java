/*
 * Stores and reads downloaded chapter data as files, with one directory per chapter under a comic
 * path. Each entry key is hashed by the MD5 key maker into a file name. Reads and writes go
 * through IoUtil with the cipher chosen by the constructor's type. isExist, get and put share one
 * lock per instance, so these file operations do not interleave on one instance; the delete
 * methods run without the lock.
 */
package com.fenrotor.phone.manager.downLoad;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.fenrotor.core.cache.KeyMaker;
import com.fenrotor.core.cache.MD5KeyMaker;
import com.fenrotor.core.error.U17NoSDCardException;
import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.Encrypt;
import com.fenrotor.core.util.IoUtil;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownLoadStrorageTool {

    private boolean isDebug = true;

    private static final String TAG = DownLoadStrorageTool.class.getSimpleName();

    /**
     * Each instance keeps its own cipher; other type values leave it null.
     */
    private Encrypt encrypt = null;

    /**
     * Public and replaceable; if it is set to null, getRealKey uses the raw key as the file name.
     */
    public KeyMaker keyMaker = null;

    public BitmapFactory.Options options = new BitmapFactory.Options();

    private final Lock lock;

    /**
     * Type 1 uses the preload cipher, while types 0, 2 and 3 all use the context-based cipher.
     */
    public DownLoadStrorageTool(Context context, int type) {
        lock = new ReentrantLock();
        keyMaker = new MD5KeyMaker();
        if (type == 1) {
            encrypt = AppUtil.getPreLoadEncrypt();
        } else if (type == 2) {
            encrypt = AppUtil.getEncrypt(context);
        } else if (type == 3 || type == 0) {
            encrypt = AppUtil.getEncrypt(context);
        }
    }

    /**
     * Returns actual key
     **/
    public String getRealKey(String key) {
        if (keyMaker == null) {
            return key;
        }
        return this.keyMaker.makeKey(key);
    }

    public boolean isExist(int taskId, String comicId, String key) {
        lock.lock();
        try {
            String fullPath = getRealKey(key);
            // 是否存在
            boolean isExist = IoUtil.fileExists(getRealPath(taskId, comicId),
                    fullPath);
            return isExist;
        } finally {
            lock.unlock();
        }
    }

    public byte[] get(int taskId, String comicId, String key)
            throws IOException {
        lock.lock();
        try {
            String fullPath = this.getRealKey(key);
            byte[] bs = IoUtil.read(getRealPath(taskId, comicId), fullPath,
                    this.encrypt);
            return bs;
        } finally {
            lock.unlock();
        }
    }

    public void put(int taskId, String comicId, String key, byte[] value)
            throws IOException, U17NoSDCardException {
        lock.lock();
        try {
            String fullPath = this.getRealKey(key);
            IoUtil.write(getRealPath(taskId, comicId), fullPath, value, false,
                    this.encrypt);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Deletes the whole directory of one chapter, at the path getRealPath builds.
     */
    public void deleteByChapter(int taskId, String comicId)
            throws U17NoSDCardException {
        IoUtil.deleteAll(getRealPath(taskId, comicId));
    }

    /**
     * 删除
     */
    public void deleteAll(String comicId) throws U17NoSDCardException {
        // Here comicId is the leading part of the path, followed by a fixed download directory
        // suffix, which differs from how getRealPath uses it.
        IoUtil.deleteAll(comicId + "/u17dailycomic/download/comic");
    }

    /**
     * A null or empty array deletes nothing. Otherwise each chapter directory is deleted in order,
     * and the first delete that throws ends the loop.
     */
    public void deleteByComic(int[] taskIds, String comicId)
            throws U17NoSDCardException {
        if (taskIds != null && taskIds.length > 0) {
            int size = taskIds.length;
            int taskId = 0;
            for (int i = 0; i < size; i++) {
                taskId = taskIds[i];
                deleteByChapter(taskId, comicId);
            }
        }
    }

    /**
     * Wraps the comic id in slashes and appends the task id. For example, comicId "123" or "/123/"
     * with taskId 45 both give "/123/45". comicId must not be null.
     */
    private String getRealPath(int taskId, String comicId) {
        StringBuffer pathBuffer = new StringBuffer();
        String temp = comicId;
        if (!temp.startsWith("/")) {
            temp = "/".concat(temp);
        }
        if (!temp.endsWith("/")) {
            temp = temp.concat("/");
        }
        pathBuffer.append(temp).append(taskId);
        return pathBuffer.toString();
    }
}
