/*
 * Relays image display parameters from the list image view to the ReadMainView's displayListener.
 * The field is read on every call, so a listener set after binding still receives them, and calls
 * are dropped while it is null.
 */
package com.fenrotor.phone.ui.widget.comment;

import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageDisplayParams;
import com.fenrotor.phone.ui.widget.read.ImageParamsListener;

class ComicDisplayListener implements ImageParamsListener {

    final ReadMainView owner;

    ComicDisplayListener(ReadMainView owner1) {
        owner = owner1;
    }

    @Override
    public void onImageParams(Image image, ImageDisplayParams params) {
        if (owner.displayListener != null) {
            owner.displayListener.onImageParams(image, params);
        }
    }
}
