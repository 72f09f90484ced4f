/*
 * Chapter picker for downloads. It shows the comic's chapters in a four-column grid, marked with
 * the download tasks that already exist, and lets the user tick chapters. initData builds the
 * adapter from the ComicDetail extra and the tasks of every type. onClick either toggles
 * select-all or checks the selection and the network type before confirmDownload. The confirm
 * dialog's positive button gives the checked chapters to AddDownloadTasksListener. startDownload
 * runs the new tasks through the download strategy, with DownloadStartListener as the visitor's
 * listener.
 */
package com.fenrotor.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrotor.core.util.AppUtil;
import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.manager.downLoad.DownloadManager;
import com.fenrotor.phone.manager.downLoad.DownloadTaskCreateNewTaskVisitor;
import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.model.ComicDetail;
import com.fenrotor.phone.ui.adapter.DownLoadGridAdapter;
import com.fenrotor.phone.ui.widget.ConfirmDialog;
import com.u17.dailycomic.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks chapters of one comic (extra "comic_detail") and adds them as download tasks.
 */
public class DownLoadSelectActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_COMIC_DETAIL = "comic_detail";
	ComicDetail comicDetail;
	TextView downloadButton;
	/**
	 * 1 while select-all is on and 0 otherwise; only a tap on the select-all view changes it.
	 */
	int selectState = 0;
	private TextView summaryView;
	private TextView selectAllView;
	private DownLoadGridAdapter adapter;

	public static void start(Context context, ComicDetail detail) {
		// getParcelableExtra reads the detail back in initData, so ComicDetail travels as a
		// Parcelable.
		context.startActivity(new Intent(context, DownLoadSelectActivity.class).putExtra(EXTRA_COMIC_DETAIL, detail));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_download_select;
	}

	@Override
	protected void initViews() {
		findViewById(R.id.download_select_back).setOnClickListener(new FinishClickListener(this));
		summaryView = (TextView) findViewById(R.id.download_select_summary);
		selectAllView = (TextView) findViewById(R.id.download_select_all);
		selectAllView.setOnClickListener(this);
		downloadButton = (TextView) findViewById(R.id.download_select_start);
		downloadButton.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The screen needs this extra: if it is missing, comicDetail is null and the next line
		// throws.
		comicDetail = getIntent().getParcelableExtra(EXTRA_COMIC_DETAIL);
		((TextView) findViewById(R.id.download_select_name)).setText(comicDetail.getName());
		// The set joins the tasks of all types, so tasks that are equal under DownLoadTask's
		// equals count once.
		Set<DownLoadTask> tasks = new HashSet<DownLoadTask>();
		for (int type : DownloadManager.ALL_TYPES) {
			tasks.addAll(DownloadManager.getInstance(this).getTypedTasks(comicDetail.getComicId(), type));
		}
		adapter = new DownLoadGridAdapter(comicDetail.getChapterList(), tasks);
		adapter.setOnItemClickListener(new DownloadItemCheckListener(this));
		RecyclerView grid = (RecyclerView) findViewById(R.id.download_select_grid);
		grid.setLayoutManager(new GridLayoutManager(this, 4));
		grid.setAdapter(adapter);
		updateSummary();
	}

	ItemSelectionManager<Chapter> getChapterSelection() {
		return adapter.getSelection();
	}

	void updateSummary() {
		// With 30 items and 5 checked, for example, the text reads "共30话，已选择5话".
		summaryView.setText("共" + adapter.getItemCount() + "话，已选择" + getChapterSelection().getCheckedCount() + "话");
	}

	@Override
	public void onClick(View v) {
		if (v == selectAllView) {
			// Toggles 0 to 1 and 1 to 0, so repeated taps alternate between checking all and
			// clearing all.
			selectState = selectState == 1 ? 0 : 1;
			if (selectState == 1) {
				getChapterSelection().checkAll();
			} else {
				getChapterSelection().clearChecked();
			}
			selectAllView.setText(selectState == 1 ? "取消全选" : "全选");
			int count = getChapterSelection().getCheckedCount();
			// With 3 chapters checked, the label becomes "下载 (已选择3话)"; with none it is just "下载".
			downloadButton.setText(count == 0 ? "下载" : "下载 (已选择" + count + "话)");
			// The whole grid is redrawn because every cell's check state may have changed.
			adapter.notifyDataSetChanged();
			updateSummary();
		} else if (getChapterSelection().getCheckedCount() == 0) {
			showToast("请选择要下载的章节");
		} else if ("3G".equals(ContextUtil.getNetWorkTypeSimpleName(this))
				&& !UserPreferences.getInstance().is3gDownload()) {
			AppUtil.show3GDownloadRemind(this, new PauseDialogListener(this));
		} else {
			confirmDownload();
		}
	}

	void confirmDownload() {
		List<Chapter> checked = getChapterSelection().getCheckedItems();
		AddDownloadTasksListener listener = new AddDownloadTasksListener(this, checked);
		ConfirmDialog dialog = new ConfirmDialog(this, null, "确定下载选中的" + checked.size() + "话?", null, null);
		dialog.setPositiveButton("确定", listener);
		dialog.show();
	}

	/**
	 * The task takes the chapter id as its own id, the comic id from comicDetail, and a load state
	 * of 0.
	 */
	DownLoadTask createDownloadTask(Chapter chapter) {
		DownLoadTask task = new DownLoadTask();
		task.setId(chapter.getChapterId());
		task.setComicId(comicDetail.getComicId());
		task.setChapterName(chapter.getChapterName());
		task.setChapterCoverUrl(chapter.getChapterCover());
		task.setTotalImage(chapter.getImageTotal());
		task.setTotoalSize(chapter.getSize());
		task.setLoadState(0);
		return task;
	}

	/**
	 * Always returns true, whatever the visitor later does.
	 */
	boolean startDownload(List<DownLoadTask> tasks, ComicDetail detail) {
		DownloadTaskCreateNewTaskVisitor visitor = new DownloadTaskCreateNewTaskVisitor(this, tasks, detail);
		visitor.setVisitorListener(new DownloadStartListener(this));
		U17Comic.getInstance().getDsStrategy().startVisitor(visitor);
		return true;
	}
}
