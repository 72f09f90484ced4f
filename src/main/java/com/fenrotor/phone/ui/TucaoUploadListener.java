/*
 * Handles the tucao upload result. A returned item finishes the screen with that item, saves the
 * image to the gallery and shows a success toast. A null item only hides the progress. An error
 * shows a retry toast and hides the progress.
 */
package com.fenrotor.phone.ui;

import android.widget.Toast;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.ImageTucaoItem;

class TucaoUploadListener implements Visitor.SimpleVisitorListener {
	final TucaoAddActivity activity;

	TucaoUploadListener(TucaoAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompelete(Object taskCode, Object result) {
		handleUploadResult(taskCode, (ImageTucaoItem) result);
	}
	public void handleUploadResult(Object taskCode, ImageTucaoItem item) {
		activity.hideProgress();
		if (item != null) {
			activity.finishWithResult(item);
			activity.saveToGallery();
			Toast.makeText(activity, "上传成功，已保存到手机相册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onError(Object taskCode, int errorCode, String errorInfo) {
		Toast.makeText(activity, "上传失败,请重试！", Toast.LENGTH_SHORT).show();
		activity.hideProgress();
	}
}
