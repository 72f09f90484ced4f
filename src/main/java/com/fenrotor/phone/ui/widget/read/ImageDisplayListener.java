/*
 * Callback for an image shown at a position and for changes to display parameters.
 */
package com.fenrotor.phone.ui.widget.read;

import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageDisplayParams;

public interface ImageDisplayListener {
    void onImageDisplayed(Image image, int position, ImageDisplayParams displayParams);
    void onDisplayParamsChanged(ImageDisplayParams displayParams);
}
