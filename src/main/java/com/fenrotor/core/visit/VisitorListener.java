/*
 * Adapts SimpleVisitorListener callbacks to ReadVisitor ones. A completion wraps the result as the
 * model, and an error reports a ReadVisitor with a null model, dropping the tag, code and message.
 */
package com.fenrotor.core.visit;

/**
 * 以ReadVisitor回调结果的监听：完成时onVisitComplete，出错时onVisitCanceled
 */
public abstract class VisitorListener<T> implements Visitor.SimpleVisitorListener<T> {

    public abstract void onVisitComplete(ReadVisitor<?, T> visitor);

    public abstract void onVisitCanceled(ReadVisitor<?, T> formerVisitor);

    @Override
    public void onCompelete(Object tag, T result) {
        onVisitComplete(new ReadVisitor<Object, T>(result));
    }

    @Override
    public void onError(Object tag, int errorCode, String errorMessage) {
        onVisitCanceled(new ReadVisitor<Object, T>(null));
    }
}
