/*
 * Applies covers loaded for RecommendAdapter rows. On error code 0 the bitmap is center-cropped
 * and either set directly when isImmediately is true or faded in through AppUtil with duration
 * 300. Other codes leave the view as it is.
 */
package com.fenrotor.phone.ui.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.AppUtil;

class RecommendImageListener implements ImageFetcher.BitmapLoadListener {

	final RecommendAdapter adapter;

	RecommendImageListener(RecommendAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void loadStart(ImageView iv) {

	}

	@Override
	public void loadUpdateProgress(int progress, String url) {

	}

	@Override
	public void loadComplete(String url, BitmapDrawable bitmap, ImageView imageView, int errorCode, boolean isImmediately) {

		if(errorCode==0){
			if(isImmediately) {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setImageBitmap(bitmap.getBitmap());
			}else {
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				AppUtil.fadeInDisplay(300, imageView, bitmap);
			}
		}

	}

}
