/*
 * Plain holder of a task's outcome: code, message, result object and tag. A new instance has code
 * 0, which is neither success nor failure, until setCode is called.
 */
package com.fenrotor.core.visit;

/**
 * 访问者任务的结果：code>0成功，<0失败
 */
public class VisitResult {
    private int code;
    private String message;
    private Object result;
    private Object tag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
