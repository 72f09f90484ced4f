/*
 * List adapter for chapter download tasks, built on BaseSelectableAdapter. The constructor reads
 * all state and control labels from string resources once. The display helpers then ask the
 * DownloadManager which pool state a chapter is in, checking loading, waiting, stopped and
 * complete in that order, and set the row's text and a DownloadControlAction code as the control
 * container's tag. ControlBtClickListener reads that tag back on click and passes the task and the
 * action to the DownLoadTaskItemClickListener.
 */
package com.fenrotor.phone.manager.downLoad;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.ui.adapter.binder.BaseSelectableAdapter;
import com.u17.dailycomic.R;

/**
 * 下载任务的Adapter
 */
public class DownloadTaskBinder extends BaseSelectableAdapter<DownLoadTask> implements DownloadControlAction  {


    private LayoutInflater layoutInflater;


    /**
     * Format pattern that generateProgressStr fills with the completed count first and the total
     * second.
     */
    private String downProgressTextFormatStr = "";
    private String downStateCom;
    private String downStateLoading;
    private String downStatePause;
    private String downStateWaiting;
    private String downControlStart;
    private String downControlPause;
    private String downControlContinue;
    /**
     * Receives each control click together with the action code read from the clicked view's tag;
     * when it is null, clicks are dropped.
     */
    private DownLoadTaskItemClickListener listener;

    private DownloadManager mDownloadmanager;

    /**
     * selectMode goes to the base adapter; the context is used only here, to build the inflater
     * and read the strings.
     */
    public DownloadTaskBinder(Context context, DownloadManager downloadManager,  DownLoadTaskItemClickListener listener, int selectMode) {
        super(selectMode);
        layoutInflater = LayoutInflater.from(context);
        downProgressTextFormatStr    = context.getString(R.string.download_comicinfo_downloading);
        downStateCom                 = context.getString(R.string.download_state_comicinfo_over);
        downStateLoading             = context.getString(R.string.download_state_downloading);
        downStatePause               = context.getString(R.string.download_state_comicinfo_pause);
        downStateWaiting             = context.getString(R.string.download_state_waiting);
        downControlStart             = context.getString(R.string.download_begin);
        downControlPause             = context.getString(R.string.download_pause);
        downControlContinue          = context.getString(R.string.download_continue);

        this.mDownloadmanager = downloadManager;
        this.listener = listener;
    }



    private void bindDataToListItem(RecyclerView.ViewHolder holder, DownLoadTask taskInfo) {
    }

    /**
     * The first matching state wins; if none matches, the text view keeps whatever text it already
     * had.
     */
    private void displayCurrentState(TextView tvState, DownLoadTask taskInfo) {
        if (mDownloadmanager.isLoadingChapter(taskInfo.getId())) {
            tvState.setText(downStateLoading);
        } else if (mDownloadmanager.isWaitChapter(taskInfo.getId())) {
            tvState.setText(downStateWaiting);
        } else if (mDownloadmanager.isStopChapter(taskInfo.getId())) {
            tvState.setText(downStatePause);
        } else if (mDownloadmanager.isLoadComChapter(taskInfo.getId())) {
            tvState.setText(downStateCom);
        }
    }



    /**
     * Selection mode hides the control icon and text and shows only the checkbox; any other mode
     * shows the controls and hides the checkbox.
     */
    private void displayControlState(ImageView ivState, TextView tvState, CheckBox cbSelect,RelativeLayout layoutContainer, DownLoadTask taskInfo) {

        // display mode 0: selection mode
        if (displayMode == 0) {
            layoutContainer.setClickable(false);
            ivState.setVisibility(View.GONE);
            tvState.setVisibility(View.GONE);
            cbSelect.setVisibility(View.VISIBLE);

            // select state 2: chosen
            Integer code = selectRecords.get(taskInfo);
            if (code != null && code.intValue() == 2) {
                cbSelect.setChecked(true);
            }else{
                cbSelect.setChecked(false);
            }

        } else {

            layoutContainer.setClickable(true);
            ivState.setVisibility(View.VISIBLE);
            tvState.setVisibility(View.VISIBLE);
            cbSelect.setVisibility(View.GONE);


            // Loading and waiting chapters both offer pause and carry the
            // ACTION_DOWNLOADTASK_PAUSE tag.
            if (mDownloadmanager.isLoadingChapter(taskInfo.getId())) {
                tvState.setText(downControlPause);
                tvState.setClickable(true);
                layoutContainer.setClickable(true);
                layoutContainer.setTag(ACTION_DOWNLOADTASK_PAUSE);
            } else if (mDownloadmanager.isWaitChapter(taskInfo.getId())) {
                tvState.setText(downControlPause);
                tvState.setClickable(true);
                layoutContainer.setClickable(true);
                layoutContainer.setTag(ACTION_DOWNLOADTASK_PAUSE);
            } else if (mDownloadmanager.isStopChapter(taskInfo.getId())) {
                // A stopped chapter with no completed image ids shows the start label, and
                // otherwise the continue label; both carry ACTION_DOWNLOADTASK_CONTINUE.
                if (TextUtils.isEmpty(taskInfo.getImageCompleteIds())) {
                    tvState.setText(downControlStart);
                } else {
                    tvState.setText(downControlContinue);
                }
                layoutContainer.setClickable(true);
                tvState.setClickable(true);
                layoutContainer.setTag(ACTION_DOWNLOADTASK_CONTINUE);
            } else if (mDownloadmanager.isLoadComChapter(taskInfo.getId())) {
                tvState.setText(downStateCom);
                layoutContainer.setTag(ACTION_DOWNLOADTASK_CONTINUE);
                layoutContainer.setClickable(false);
                tvState.setClickable(false);
                ivState.setClickable(false);
            }
        }
    }


    /**
     * For a task with 12 images, 5 of whose indexes are in its completed vector, the pattern is
     * formatted with 5 and then 12.
     */
    private String generateProgressStr(DownLoadTask taskInfo) {
        int total = taskInfo.getTotalImage();
        int completed = taskInfo.toImageComVector().size();
        return String.format(downProgressTextFormatStr,completed,total);
    }




    /**
     * One listener per row; setTask lets a reused row's listener be pointed at a different task.
     */
    public class ControlBtClickListener implements View.OnClickListener {
        private DownLoadTask taskInfo;

        public ControlBtClickListener(DownLoadTask taskInfo) {
            this.taskInfo = taskInfo;
        }

        public void setTask(DownLoadTask task) {
            taskInfo = task;
        }

        @Override
        public void onClick(View v) {
            // The clicked view must carry an Integer tag: a missing tag fails on unboxing, and a
            // tag of another type fails the cast.
            int action = (Integer) v.getTag();
            if (listener != null) {
                listener.onDownLoadTaskItemControlClicked(taskInfo, action);
            }
        }
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Object dataEntry, int position) {
        // dataEntry must be a DownLoadTask, or the cast throws ClassCastException.
        bindDataToListItem(holder, (DownLoadTask) dataEntry);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder() {
        return null;
    }


    /**
     * Plain holder of row views; it does not extend RecyclerView.ViewHolder.
     */
    public static class ViewHolder {
        public TextView tvChapter;
        public TextView tvProgress;
        public TextView tvCurrentState;
        public ProgressBar pbDownload;
        public RelativeLayout controlContainer;
        public TextView tvStateControl;
        public ImageView ivStateControl;
        public CheckBox cbSelect;
    }

}
