/*
 * Lists recommended comics for search as RecyclerView rows showing cover, name and author. The
 * inflater, image fetcher and file cache come from the application singleton when the fields are
 * initialised. setItems copies into an internal list and always sends a refresh; clearItems sends
 * one only when something was removed. Each holder gets the click listener through
 * BaseItemViewHolder when it is created, and SearchRecommendImageListener applies the loaded
 * covers.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.ui.adapter.holder.BaseItemViewHolder;
import com.u17.dailycomic.R;

import java.util.ArrayList;

public class SearchRecommendAdapter extends RecyclerView.Adapter{
    /**
     * The adapter's own copy, never null, so getItemCount can read its size directly.
     */
    private ArrayList<ComicListItem> items = new ArrayList<ComicListItem>();
    private LayoutInflater inflater = LayoutInflater.from(U17Comic.getInstance());
    private ImageFetcher imageFetcher = U17Comic.getInstance().getImageFetcher();
    /**
     * Covers for this list go to their own cache directory, separate from the comic-detail cache
     * used by the other adapters here.
     */
    FileCache fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/comiccenter/cover");

    private OnItemClickListener listener;

    public SearchRecommendAdapter(Context context) {
    }


    public void setItems(ArrayList<ComicListItem> items) {
        this.items.clear();
        // A null or empty argument leaves the list empty, and the refresh below still clears the
        // rows.
        if (!DataTypeUtils.isEmpty(items)) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void clearItems() {
        // Skipping the notify when the list is already empty avoids a needless full rebind.
        if (items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }


    public Object getItem(int i) {
        return items.get(i);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ attributes on the XML root are not applied and
        // RecyclerView gives the row its default layout params.
        View convertView = inflater.inflate(R.layout.ui_serarch_recommend_item, null, false);

        // listener is read now, so a listener set later reaches only holders created after it.
        return new SearchRecommendHolder(convertView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchRecommendHolder itemViewHolder = null;
        if (holder instanceof SearchRecommendHolder) {
            itemViewHolder = (SearchRecommendHolder) holder;
        }
        ComicListItem item = items.get(position);
        itemViewHolder.nameView.setText(item.getName());
        itemViewHolder.authorView.setText(item.getsAuthorName());
        // Every cover value, including null or empty, goes to the fetcher, with the portrait
        // default picture as its fallback.
        imageFetcher.loadBitmap(item.getCover(),
                itemViewHolder.coverView,
                new SearchRecommendImageListener(this),
                R.mipmap.icon_default_bg_portrait,
                fileCache,
                false);

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private class SearchRecommendHolder extends BaseItemViewHolder {
        ImageView coverView;
        TextView nameView;
        TextView authorView;


        public SearchRecommendHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            coverView = (ImageView) itemView.findViewById(R.id.search_recommend_item_icon);
            nameView = (TextView) itemView.findViewById(R.id.search_recommend_item_text);

            authorView = (TextView) itemView.findViewById(R.id.search_recommend_author_text);
        }
    }
}
