/*
 * Checks for a newer app version, shows an update dialog with the release notes, downloads the
 * package on a background task while the dialog shows progress, and then opens the system
 * installer. checkUpdate starts the version request with a VersionCheckListener. showUpdateDialog
 * builds the dialog and hands one ApkDownloadTask to the ok, cancel and dismiss listeners. The
 * task's background step runs downloadApk, which reports progress back through the task. When the
 * task finishes it either calls installApk or dismisses the dialog with an error toast. Each
 * public entry point refreshes currentActivity from the application, and the task's failure path
 * reuses that field.
 */
package com.fenrotor.phone.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.model.Version;
import com.u17.dailycomic.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <p>
 * 更新管理
 * <p/>
 */
public class ApkUpdateManager {

	/**
	 * The progress bar, title and content views come from the layout inflated in showUpdateDialog,
	 * and each new dialog replaces them.
	 */
	private TextView titleView;
	TextView contentView;
	ProgressBar progressBar;

	/**
	 * Last activity fetched by an entry point; the download task's failure toast is shown through
	 * it.
	 */
	BaseActivity currentActivity;

	final BaseActivity getCurrentActivity()
	{
		return U17Comic.getInstance().getCurrentActivity();
	}

	/**
	 * Connect timeout in milliseconds for the download connection.
	 */
	private int timeoutMillis = 5000;

	private String APK_FILENAME = "u17.apk";
	/**
	 * The package is always written to one fixed file in this external-storage folder, so each
	 * download overwrites the last, and installApk reads the same path.
	 */
	private String apkDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/u17dailycomic/apk/";

	/**
	 * 从更新地址下载文件
	 * 
	 * @return 返回true下载成功，返回false下载失败
	 */
	private boolean downloadApk(Version version, ApkDownloadTask task) {
		// Without a network the method returns false and never creates the folder or the file.
		if (!ContextUtil.isNetWorking(U17Comic.getInstance()))
			return false;
		File dir = new File(apkDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String newfile = version.getApkUrl();
		File file = new File(dir, APK_FILENAME);
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(newfile);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(timeoutMillis);
			conn.connect();
			int response = conn.getResponseCode();
			// Any status other than 200 ends the download as failed, before any file is opened.
			if (response != 200)
				return false;

			is = conn.getInputStream();
			fos = new FileOutputStream(file);

			byte[] buf = new byte[8192];
			int read = 0;

			int downloaded = 0;
			while ((read = is.read(buf)) != -1)
			{
				fos.write(buf, 0, read);
				downloaded += read;
				// Progress is the percentage of bytes read against the version size times 1024;
				// for example, 512000 bytes read with a size of 1000 gives 512000*100/1024000 =
				// 50.
				task.publishProgressValue(downloaded * 100 / (version.getSize() * 1024));
			}
			fos.flush();
		} catch (Exception e) {
			if (file != null) {
				file.delete();
			}
			LogUtil.logDefaultDebug(e.getMessage());
			return false;
		} finally {
			if (is != null)
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		// Reached only when the whole stream was copied without an exception.
		return true;
	}

	/**
	 * 弹出更新对话框
	 * 
	 * @param version
	 */
	public void showUpdateDialog(Version version) {
		// Nothing is shown when there is no current activity or it is finishing.
		currentActivity = getCurrentActivity();
		if(currentActivity == null || currentActivity.isFinishing())
		{
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
		// A forced update makes the builder non-cancelable; otherwise back or an outside touch may
		// close it.
		if (version.isForceUpdate()) {
			builder.setCancelable(false);
		} else {
			builder.setCancelable(true);
		}

		AlertDialog dialog = builder.create();
		View layout = View.inflate(currentActivity, R.layout.dialog_isload_emotion, null);

		progressBar = (ProgressBar) layout.findViewById(R.id.progress);
		titleView = (TextView) layout.findViewById(R.id.id_dialog_title);
		contentView = (TextView) layout.findViewById(R.id.id_dialog_content_text);
		TextView okBtn = (TextView) layout.findViewById(R.id.id_bt_dialog_ok);
		TextView cancelBtn = (TextView) layout.findViewById(R.id.id_bt_dialog_cancel);
		ImageView bottomSeg = (ImageView) layout.findViewById(R.id.id_bottom_seg);

		progressBar.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		titleView.setText("更新提示");
		if (!TextUtils.isEmpty(version.getUpdateContent())) {
			String content = version.getUpdateContent();

			content = formatUpdateContent(content);
			contentView.setText(Html.fromHtml(content));
		}

		// The same task instance goes to the ok, cancel and dismiss listeners, so starting and
		// stopping the download act on one object.
		ApkDownloadTask task = new ApkDownloadTask(progressBar, contentView, dialog);
		okBtn.setOnClickListener(new VersionDownloadClickListener(this, task, okBtn, cancelBtn, bottomSeg, version));
		// 取消
		cancelBtn.setOnClickListener(new CancelDownloadListener(this, task, dialog));

		dialog.setOnDismissListener(new DownloadDismissListener(this, task));
		dialog.setView(layout);
		dialog.setCancelable(false);
		dialog.show();
	}

	private String formatUpdateContent(String content)
	{
		// Empty content, or content without a semicolon, is returned unchanged and rendered as
		// HTML as it is.
		if(TextUtils.isEmpty(content) || !content.contains(";"))
		{
			return content;
		}

		// Each semicolon-separated part becomes a list item followed by a line break, all inside
		// one font tag; for example, "a;b" becomes a font tag holding
		// <li>a</li><br><li>b</li><br>.
		String[] updateContentList = content.split(";");
		StringBuffer sb = new StringBuffer();
		sb.append("<font color=\"#ff000000\" >");
		for (String singleContent : updateContentList) {
			sb.append("<li>")
					.append(singleContent)
					.append("</li><br>");
		}
		sb.append("</font>");
		content = sb.toString();
		return content;
	}

	/**
	 * 弹出安装对话框
	 * 
	 * @param dialog
	 */
	private void installApk(AlertDialog dialog) {
		currentActivity = getCurrentActivity();
		if(currentActivity == null || currentActivity.isFinishing())
		{
			return;
		}
		// Opens the downloaded file with the package-archive MIME type, which lets the system
		// installer handle it; the new-task flag goes with the start.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkDirPath, APK_FILENAME)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		currentActivity.startActivity(intent);

		// The dialog is closed only after the installer has been started; with no usable activity
		// it stays open.
		dialog.dismiss();
	}

	/**
	 * 检查 版本更新
	 * 
	 * @param isNeedShowProgress
	 *            (是否需要显示请求对话框)
	 * @param checkOnAppStart
	 *            (是否自动更新)
	 */
	public void checkUpdate(boolean isNeedShowProgress, boolean checkOnAppStart) {
		currentActivity = getCurrentActivity();
		// With checkOnAppStart set, the check runs only while the main tab activity is in front.
		if(currentActivity == null
				|| currentActivity.isFinishing()
				|| (checkOnAppStart && (!(currentActivity instanceof TabMainActivity))))
		{
			return;
		}

		if (isNeedShowProgress) {
			currentActivity.showProgressDialog("更新", "正在检查版本更新");
		}
		// The listener gets this manager together with both flags.
		ApiRequests.requestNewVersion(new VersionCheckListener(this, checkOnAppStart, isNeedShowProgress), currentActivity, 1);
	}

	class ApkDownloadTask extends AsyncTask<Version, Integer, Boolean> {
		private ProgressBar progressBar;
		private TextView progressText;
		private AlertDialog dialog;

		public ApkDownloadTask(ProgressBar progressBar, TextView progressText, AlertDialog dialog) {
			this.progressBar = progressBar;
			this.progressText = progressText;
			this.dialog = dialog;
			// Progress values are percentages, so the bar's maximum is 100.
			this.progressBar.setMax(100);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			progressBar.setProgress(values[0]);
			progressText.setText("已下载：" + values[0] + "%");
		}

		/**
		 * Exposes the protected publishProgress so downloadApk, running on the background thread,
		 * can post values that onProgressUpdate then applies on the UI thread.
		 */
		public void publishProgressValue(Integer progressValue)
		{
			publishProgress(progressValue);
		}

		@Override
		protected Boolean doInBackground(Version... params) {
			// Only the first Version passed to execute is used.
			return downloadApk(params[0], this);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				installApk(dialog);
			} else {
				dialog.dismiss();
				// Uses the activity stored by the last entry point rather than looking it up
				// again.
				ApkUpdateManager.this.currentActivity.showToast("文件下载错误");
			}
		}

	}
}
