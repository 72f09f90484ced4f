/*
 * Callback that receives an image together with its display parameters.
 */
package com.fenrotor.phone.ui.widget.read;

import com.fenrotor.phone.model.Image;
import com.fenrotor.phone.model.ImageDisplayParams;

public interface ImageParamsListener
{
    public void onImageParams(Image image, ImageDisplayParams params);
}
