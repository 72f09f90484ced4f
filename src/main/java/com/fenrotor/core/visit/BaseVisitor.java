/*
 * Base class for background tasks. It holds the tag, application context, result, listener,
 * handler and priority, and reports to the UI side by posting Messages to the injected Handler.
 * start clears the cancel flag and runs the subclass's onVisitor. Completion, progress and error
 * are posted with what codes 800, 801 and 802; each carries the visitor as obj, and progress and
 * error messages also carry a Bundle. Every message is dropped without notice when setHandler has
 * not been called. compareTo orders tasks by priority, highest first, then by mSequence, lowest
 * first.
 */
package com.fenrotor.core.visit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenrotor.core.error.U17Exception;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("rawtypes")
public abstract class BaseVisitor<T> implements Visitor<T>, Comparable<BaseVisitor<T>>{

    private final static String TAG = BaseVisitor.class.getSimpleName();

    /**
     * 优先级
     */
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public static final int RESULT_USER_ERROR_CODE = -10000;

    /** 是否开启调试模式,默认false */
    private boolean isDebug = false;

    /**
     * 任务的标识，网络任务中为Url
     */
    protected Object tag = new Object();

    /**
     * Application Context
     */
    protected Context mAppContext;

    /**
     * Held in an AtomicBoolean, so a value set on one thread is seen by reads on another.
     */
    private AtomicBoolean isExecuted = new AtomicBoolean(false);

    public Object result = null;

    /**
     * 任务是否停止 ,默认为false.
     */
    private boolean isCancel = false;

    private boolean isAsynVisitor = false;

    protected Visitor.SimpleVisitorListener<T> uiCallBack = null;

    /**
     * Queue order of the task; compareTo uses it only to break ties between equal priorities.
     */
    public int mSequence = 0;
    /**
     * Priority，默认为Normal
     */
    public Priority mPriority = Priority.NORMAL;

    private Handler mTaskHandler;


    public BaseVisitor(Context context){
        // context must be non-null; only its application context is kept.
        mAppContext = context.getApplicationContext();
    }

    /**
     * Leaves mAppContext null, so subclasses that need a context must use the other constructor.
     */
    public BaseVisitor(){

    }

    public Context getAppContext(){
        return mAppContext;
    }

    @Override
    public void setHandler(Handler handler) {
        this.mTaskHandler = handler;
    }

    @Override
    public void setIsExecuted(boolean isExecuted) {
        this.isExecuted.set(isExecuted);
    }

    @Override
    public boolean isExecuted() {
        return isExecuted.get();
    }

    @Override
    public boolean isAsynVisitor() {
        return isAsynVisitor;
    }

    @Override
    public void setAsynVisitor(boolean isAsynVisitor) {
        this.isAsynVisitor = isAsynVisitor;
    }

    @Override
    public VisitResult start() {
        // reset clears an earlier cancel so a visitor can run again, but the tag and result that
        // cancel cleared are not restored.
        reset();
        return visit();
    }

    private void reset() {
        this.isCancel = false;
    }

    protected void setResult(Object result) {
        this.result = result;
    }

    public Object getTag() {
        return this.tag;
    }

    protected VisitResult visit(){
        return onVisitor();
    }

    protected abstract VisitResult onVisitor();

    public void cancel() {
        this.isCancel = true;
        // destroy nulls the tag, so a later getTag returns null; BaseNetVisitor then sees an empty
        // URL.
        destroy();
    }

    public void error(String message) {
        // Always reports code -1, through the same handler path as other errors.
        sendErrorMsg(-1, message);
    }


    public boolean isCancel() {
        return this.isCancel;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public void setVisitorListener(Visitor.SimpleVisitorListener<T> uiCallBack) {
        this.uiCallBack = uiCallBack;
    }

    private void destroy() {
        this.tag = null;
        this.result = null;
    }

    public Priority getPriority() {
        return mPriority;
    }

    protected void checkEssentialParams() throws U17Exception {
        // The send methods catch this and return without posting anything.
        if (mTaskHandler == null) {
            throw new U17Exception(" handler is null");
        }
    }

    protected final void sendCompleteMsg() {

        try {
            checkEssentialParams();
        } catch (U17Exception e) {
            return;
        }
        Message msg = Message.obtain();

        msg.obj = this;
        // 任务完成消息
        msg.what = 800;
        mTaskHandler.sendMessage(msg);
    }

    public Visitor.SimpleVisitorListener<T> getListener() {
        return uiCallBack;
    }

    public final void sendProcessMsg(long curByteNum, long totalByteNum) {

        Visitor.SimpleVisitorListener<T> uicallback = getListener();

        // Progress is sent only to NormalVisitorListener, the only listener type that has
        // onProgress.
        if(uicallback == null || !(uicallback instanceof Visitor.NormalVisitorListener)){
            return;
        }

        try {
            checkEssentialParams();
        } catch (U17Exception e) {
            return;
        }
        Message msg = Message.obtain();
        // 进度消息
        msg.what = 801;

        Bundle data = new Bundle();
        // 存入该任务当前的进度
        data.putLong("curByteNum", curByteNum);
        data.putLong("totalByteNum", totalByteNum);
        msg.setData(data);
        msg.obj = this;
        mTaskHandler.sendMessage(msg);
    }

    protected final void sendErrorMsg(int errorCode, String errorMessage) {

        try {
            checkEssentialParams();
        } catch (U17Exception e) {
            return;
        }

        Message msg = Message.obtain();
        // 错误消息
        msg.what = 802;
        msg.obj = this;
        Bundle data = new Bundle();
        data.putInt("code", errorCode);
        data.putString("errorMessage", errorMessage);
        msg.setData(data);
        mTaskHandler.sendMessage(msg);


    }

    @Override
    public int compareTo(BaseVisitor another) {
        Priority me = this.getPriority();
        // Example: HIGH (ordinal 2) against NORMAL (1) gives 1 - 2 = -1, so HIGH sorts first. At
        // equal priority, sequences 3 and 7 give -4, so the earlier task stays ahead (FIFO).
        Priority other = another.getPriority();
        // 非使用同一个优先级才有比较高下的必要
        if (me == other) {
            // (两个任务)优先级相同时，通过比较其序列号，序列号小，证明先放入线程池等待，
            // 先放入等待队列的先执行,(保证同级情况下，FIFO)
            return this.mSequence - another.mSequence;

        } else {
            // 优先级不同时，则优先级高的先执行
            return other.ordinal() - me.ordinal();
        }

    }
}
