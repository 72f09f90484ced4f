/*
 * Handles the update dialog's cancel button: it cancels the download task with interruption
 * allowed and then closes the dialog, skipping either one that is null.
 */
package com.fenrotor.phone.ui;

import android.app.AlertDialog;
import android.view.View;

class CancelDownloadListener implements View.OnClickListener{
	final ApkUpdateManager updateManager;
	final ApkUpdateManager.ApkDownloadTask task;
	final AlertDialog dialog;

	CancelDownloadListener(ApkUpdateManager manager, ApkUpdateManager.ApkDownloadTask task, AlertDialog dialog) {
		this.updateManager = manager;
		this.task = task;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View paramView) {
		if(task != null)
			task.cancel(true);
		if(dialog != null)
			dialog.dismiss();
	}

}
