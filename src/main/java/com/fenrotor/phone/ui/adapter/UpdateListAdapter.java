/*
 * Drives a RecyclerView of UpdateListRecyclerViewItem rows inflated from ui_list_item, showing
 * name, latest chapter name and author on three text lines. onCreateViewHolder and
 * onBindViewHolder forward to the public createItemViewHolder and bindViewHolder. Each holder
 * reports clicks to the one listener set through setOnItemClickListener. setItems keeps the
 * caller's list by reference and does not notify the RecyclerView of the change.
 */
package com.fenrotor.phone.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.phone.model.UpdateListRecyclerViewItem;
import com.u17.dailycomic.R;

import java.util.ArrayList;

public class UpdateListAdapter extends RecyclerView.Adapter {

    /**
     * Stored and returned through its getter and setter; binding does not read it.
     */
    private int displayMode = 0;

    private ArrayList<UpdateListRecyclerViewItem> items;

    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindViewHolder((UpdateListViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    public UpdateListViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ui_list_item, parent, false);
        return new UpdateListViewHolder(view);
    }

    public void bindViewHolder(UpdateListViewHolder holder, int position) {
        // While items is null, getItemCount reports 0.
        if (items != null) {
            UpdateListRecyclerViewItem i = items.get(position);
            holder.line1.setText(i.getName());
            holder.line2.setText(i.getLastUpdateChapterName());
            holder.line3.setText(i.getAuthor());
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public class UpdateListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView line1;
        public final TextView line2;
        public final TextView line3;
        public final TextView line2Button;
        public final ImageView imageView;
        public final RelativeLayout checkLayout;

        public UpdateListViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            line1 = (TextView) view.findViewById(R.id.ui_list_item_line1);
            line2 = (TextView) view.findViewById(R.id.ui_list_item_line2);
            line3 = (TextView) view.findViewById(R.id.ui_list_item_line3);
            imageView = (ImageView) view.findViewById(R.id.ui_list_item_image_view);
            checkLayout = (RelativeLayout) view.findViewById(R.id.ui_list_item_check_layout);
            line2Button = (TextView) view.findViewById(R.id.ui_list_item_line2_button);

            // Every row hides the check layout and the line-2 button, and bindViewHolder never
            // shows them, so recycled rows keep this state.
            checkLayout.setVisibility(View.GONE);
            line2Button.setVisibility(View.GONE);

        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition is the row's current place in the adapter, which can differ
                // from its bound position after changes, or RecyclerView.NO_POSITION once the row
                // has left the adapter; the listener also receives the clicked row view.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public void setItems(ArrayList<UpdateListRecyclerViewItem> items) {
        this.items = items;
    }

    public ArrayList<UpdateListRecyclerViewItem> getItems() {
        return this.items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }
}
