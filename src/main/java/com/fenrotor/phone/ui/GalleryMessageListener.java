/*
 * Adapts the newer visitor callback to an older MessageListener. A successful result is reduced to
 * its gallery item list, and an error's code and message are wrapped in a CodeMsg.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.api.CodeMsg;
import com.fenrotor.phone.api.MessageListener;
import com.fenrotor.phone.model.UpdateListGallery;
import com.fenrotor.phone.model.UpdateListGalleryItem;

import java.util.List;

/**
 * Hands the recommend/gallery result to the older MessageListener form.
 */
class GalleryMessageListener implements Visitor.SimpleVisitorListener<UpdateListGallery> {
    private final MessageListener<List<UpdateListGalleryItem>> listener;

    GalleryMessageListener(MessageListener<List<UpdateListGalleryItem>> listener) {
        this.listener = listener;
    }

    @Override
    public void onCompelete(Object tag, UpdateListGallery result) {
        // The tag is ignored; only the item list from the result reaches the listener.
        listener.onMessageResponse(result.getGalleryItems());
    }

    @Override
    public void onError(Object tag, int code, String message) {
        // Code and message are passed through unchanged, so the receiver sees the same values the
        // visitor reported.
        listener.onMessageError(new CodeMsg(code, message));
    }
}
