/*
 * Runs one file-cache operation as a visitor task, keyed by the string form of the task tag.
 * Subclasses choose the operation from opType and use read, write or update. The no-arg onVisitor
 * wraps the outcome in a VisitResult and, for asynchronous visitors, also reports it through
 * setResult and sendCompleteMsg or sendErrorMsg. opType must be set before the visit, and saveData
 * must be set before any write or update.
 */
package com.fenrotor.core.visit;

import android.content.Context;

import com.fenrotor.core.cache.FileCache;

/**
 * 读写文件缓存的访问者，缓存的key为任务的tag。子类在onVisitor(opType)中读写，
 * 在convert中把读出的字节转成结果
 */
public abstract class BaseCacheVisitor<B> extends BaseVisitor<B> {

    /** 用已准备好的saveData更新缓存 */
    protected static String OP_UPDATE = "update";

    protected String opType = null;

    protected byte[] saveData = null;

    private final FileCache fileCache;

    public BaseCacheVisitor(FileCache fileCache, Context context) {
        super(context);
        this.fileCache = fileCache;
    }

    private String key() {
        // A tag of 42 gives the key "42".
        return String.valueOf(getTag());
    }

    protected Object read() throws Exception {
        return fileCache.get(key());
    }

    protected void write() throws Exception {
        // saveData must be filled first. Both write() and update() store whatever it holds.
        fileCache.put(key(), saveData);
    }

    protected void update() throws Exception {
        fileCache.update(key(), saveData);
    }

    protected void notifyDataChanged() {
        fileCache.notifyDataChanged();
    }

    protected abstract Object onVisitor(String opType) throws Exception;

    protected abstract Object convert(Object result);

    @Override
    protected VisitResult onVisitor() {
        VisitResult vResult = new VisitResult();
        // Starts as a failure (-1) and becomes 1 only when onVisitor(opType) and convert both
        // finish without throwing.
        vResult.setCode(-1);
        if (getTag() == null || opType == null || fileCache == null) {
            vResult.setMessage("没有设置任务标识或操作");
        } else {
            try {
                // For OP_UPDATE the cache is updated before the subclass runs, so
                // onVisitor(opType) sees the new data.
                if (OP_UPDATE.equals(opType)) {
                    update();
                }
                Object result = convert(onVisitor(opType));
                // Counts as success even when convert returned null. The async branch below
                // reports that case as "no cache data".
                vResult.setCode(1);
                vResult.setResult(result);
            } catch (Exception e) {
                vResult.setMessage("cache error:" + e.getMessage());
            }
        }
        if (isAsynVisitor()) {
            // Async callers get a completion only for a non-null result. A null result or a
            // failure goes out as error -1 with the matching message.
            if (vResult.getResult() != null) {
                setResult(vResult.getResult());
                sendCompleteMsg();
            } else {
                sendErrorMsg(-1, vResult.getCode() > 0 ? "no cache data" : vResult.getMessage());
            }
        }
        return vResult;
    }
}
