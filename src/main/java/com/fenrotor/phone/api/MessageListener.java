package com.fenrotor.phone.api;

/**
 * Result callbacks of a request.
 */
public interface MessageListener<T> {
    void onMessageResponse(T data);

    /**
     * Called when the request fails, with its code and message.
     */
    void onMessageError(CodeMsg codemsg);

    void onMessageCancel();
}
