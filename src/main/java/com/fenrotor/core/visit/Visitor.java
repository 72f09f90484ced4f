package com.fenrotor.core.visit;

import android.os.Handler;

/**
 * 后台多线程任务的访问器，注释在实现类，接口重复的不注释
 */
public interface Visitor<T> {
    /**
     * 返回错误信息
     * 
     * @param message
     *            错误信息
     */
    void error(String message);

    /**
     * 开启任务
     * 
     * @return 任务结果
     */
    VisitResult start();

    /**
     * 当前请求任务是否已被取消
     * 
     * @return true:取消
     */
    boolean isCancel();

    /**
     * 取消
     */
    void cancel();

    /**
     * 获取当前任务tag标识
     * 
     * @return tag标识
     */
    Object getTag();

    /**
     * 设置该任务的tag标识，通过该标识区分任务
     * 
     * @param tag
     *            使用Map,List,Set等容器存储时用于区分任务Visitor
     */
    void setTag(Object tag);

    /**
     * 是否异步线程
     * */
    boolean isAsynVisitor();

    /**
     * 设置是异步或者同步
     * 
     * @param isAsynVisitor
     */
    void setAsynVisitor(boolean isAsynVisitor);

    /**
     * 普通回调
     **/
    public interface SimpleVisitorListener<T> {

        /**
         * 数据结束事件通知 (即处理的结果)
         * 
         * @param tag
         * @param result
         */
        void onCompelete(Object tag, T result);

        /**
         * 发生错误事件的通知
         * 
         * @param tag
         * @param errorCode
         * @param errorMessage
         */
        void onError(Object tag, int errorCode, String errorMessage);

    }

    /**
     * 带进度的回调
     * @param <T>
     */
    public interface NormalVisitorListener<T> extends SimpleVisitorListener<T> {

        /**
         * 进度变化，在可以获取 进度总量与 当前进量的情况下使用(下载数据)，否则用{@link SimpleVisitorListener#onCompelete(Object, Object)}
         * 代替
         * 
         * @param tag
         * @param currentbProgress
         * @param totalProgress
         */
        void onProgress(Object tag, long currentbProgress, long totalProgress);

    }

    /**
     * 设置事件的回调
     * 
     * @param iVisitorListener
     */
    void setVisitorListener(Visitor.SimpleVisitorListener<T> iVisitorListener);

    /**
     * 设置对应的Handler
     * @param handler
     */
     void setHandler(Handler handler);

    /**
     * 设置是否已被调用
     * @param isexecuted
     */
     void setIsExecuted(boolean isexecuted);

    /**
     * 是否已被调用
     * @return false : 没有 true:已调用
     */
     boolean isExecuted();

}
