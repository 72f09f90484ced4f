/*
 * Holds a view, a drawable, a matrix and two offsets so that the call to view.setImageDrawable
 * with them can run later as a Runnable.
 */
package com.fenrotor.phone.ui.widget.tucao;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

class ImageSetRunnable implements Runnable {
    ImageSetRunnable(ImageViewTouchBase imageViewFlow, Drawable bitmap,
			Matrix initial_matrix, float f, float g) {
		view = imageViewFlow;
		drawable = bitmap;
		matrix = initial_matrix;
		offsetX = f;
		offsetY = g;
	}
    final ImageViewTouchBase view;

    final Drawable drawable;

    final Matrix matrix;

    final float offsetX;
    final float offsetY;
	@Override
	public void run() {
		view.setImageDrawable(drawable, matrix,offsetX,offsetY);
	}
}
