/*
 * Shows chapters as a grid of check boxes for choosing downloads and tracks the checked state in
 * an ItemSelectionManager. The constructor collects chapters whose id equals some download task's
 * id and hands the chapter list and that set to the selection manager. Each bind disables a box
 * whose chapter already has a task and takes its checked state from selection.isChecked. A click
 * on a row is passed with its adapter position to the listener set by setOnItemClickListener.
 */
package com.fenrotor.phone.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fenrotor.phone.db.entity.DownLoadTask;
import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.ui.ItemSelectionManager;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DownLoadGridAdapter extends RecyclerView.Adapter {
    private static final String TAG = "DownLoadGridAdapter";
    private static final boolean DEBUG = false;
    /**
     * Every holder created so far, in creation order; nothing here removes entries.
     */
    public List<DownLoadGridAdapter.GridItemViewHolder> holders = new ArrayList();
    private List<Chapter> chapters = null;
    /**
     * May be null when binding, in which case every box is enabled; the constructor iterates it,
     * so it must be non-null there.
     */
    Set<DownLoadTask> downloadTasks = null;
    ItemSelectionManager<Chapter> selection = new ItemSelectionManager();
    private DownLoadGridAdapter.ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((DownLoadGridAdapter.GridItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    /**
     * chapters must be non-null, since it is iterated here and sized in getItemCount.
     */
    public DownLoadGridAdapter(List<Chapter> chapters, Set<DownLoadTask> downloadTasks) {
        this.chapters = chapters;
        this.downloadTasks = downloadTasks;
        Set<Chapter> downloaded = new HashSet();
        Iterator chapterIterator = this.chapters.iterator();

        while(chapterIterator.hasNext()) {
            Chapter chapter = (Chapter)chapterIterator.next();
            boolean result = false;

            // stops on the task after the first match, so result stays true once a task matches
            DownLoadTask task;
            for(Iterator taskIterator = downloadTasks.iterator(); taskIterator.hasNext(); result = task.getId().intValue() == chapter.getChapterId().intValue()) {
                task = (DownLoadTask)taskIterator.next();
                if(result) {
                    break;
                }
            }

            if(result) {
                downloaded.add(chapter);
            }
        }

        // The selection manager receives the full chapter list along with the subset that matched
        // a task.
        this.selection.setItems(chapters, downloaded);
    }

    public ItemSelectionManager<Chapter> getSelection() {
        return this.selection;
    }

    public DownLoadGridAdapter.GridItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout root is cast to CheckBox, so the root of that layout has to be a
        // check box.
        CheckBox checkBox = (CheckBox)LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_download_grid_item, parent, false);
        checkBox.setPadding(0, 0, 0, 0);
        // A ColorDrawable of colour 0 is fully transparent, which hides the check mark; the state
        // shows only through the background selector.
        checkBox.setButtonDrawable(new ColorDrawable(0));
        checkBox.setBackgroundResource(R.drawable.selector_activity_download_item_bg);
        checkBox.setSingleLine();
        checkBox.setTextSize(13.0F);
        DownLoadGridAdapter.GridItemViewHolder viewHolder = new DownLoadGridAdapter.GridItemViewHolder(checkBox);
        this.holders.add(viewHolder);
        return viewHolder;
    }

    public void bindViewHolder(DownLoadGridAdapter.GridItemViewHolder holder, int position) {
        // The downloaded state is worked out again on every bind by scanning downloadTasks, so a
        // change to that set shows after the row is bound again.
        int chapterId = this.chapters.get(position).getChapterId().intValue();
        boolean result = false;
        if(this.downloadTasks != null) {
            Iterator taskIterator = this.downloadTasks.iterator();

            while(taskIterator.hasNext()) {
                DownLoadTask task = (DownLoadTask)taskIterator.next();
                if(task.getId().intValue() == chapterId) {
                    result = true;
                    break;
                }
            }
        }

        // Checked state is looked up by position, not by chapter. The label is the one-based
        // position followed by a fixed suffix, for example position 0 shows 1.
        holder.checkBox.setChecked(this.selection.isChecked(position));
        holder.checkBox.setEnabled(!result);
        holder.checkBox.setText(position + 1 + "话");
    }

    @Override
    public int getItemCount() {
        return this.chapters != null?this.chapters.size():0;
    }

    public void setOnItemClickListener(DownLoadGridAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * An inner class so that onClick can read the adapter's current listener; the item view itself
     * is the check box.
     */
    public class GridItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckBox checkBox;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.checkBox = (CheckBox)itemView;
        }

        @Override
        public void onClick(View v) {
            if(DownLoadGridAdapter.this.itemClickListener != null) {
                // The position is read when the click happens rather than stored at bind time.
                DownLoadGridAdapter.this.itemClickListener.onItemClick(v, this.getAdapterPosition());
            }

        }
    }
}
