/*
 * Binds recommended ComicListItem entries (name, author and cover) into RecyclerView rows built as
 * RecommendViewHolder. The click listener is passed to each holder when the holder is created, so
 * holders built before setOnItemClickListener keep the earlier value. setItems only swaps the list
 * reference and sends no refresh. Covers load through the shared ImageFetcher, and
 * RecommendImageListener applies them.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.ui.adapter.holder.RecommendViewHolder;
import com.u17.dailycomic.R;

import java.util.ArrayList;

public class RecommendAdapter extends RecyclerView.Adapter {

	private ArrayList<ComicListItem> items;
	private Context context;
	private ImageFetcher imageFetcher;
	private FileCache fileCache;
	private OnItemClickListener listener;

	public RecommendAdapter(Context context) {
		this.context = context;
		imageFetcher = U17Comic.getInstance().getImageFetcher();
		fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");
	}
	public RecommendViewHolder createRecommendHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_recommend, parent, false);

		// listener is read at creation time; later changes to the field do not reach this holder.
		return new RecommendViewHolder(view, listener);
	}

	public void bindHolder(RecommendViewHolder holder, int position) {
		ComicListItem item = items.get(position);
		holder.nameView.setText(item.getName());
		holder.subtitleView.setText(item.getsAuthorName());
		// Only a null cover skips the fetch; an empty string is still passed to the fetcher.
		if(item.getCover()!=null){
			imageFetcher.loadBitmap(item.getCover(), holder.coverView, new RecommendImageListener(this), R.mipmap.bg_update_list_item_default_image, fileCache, false);
		}else {
			holder.coverView.setImageResource(R.mipmap.bg_update_list_item_default_image);
		}

	}

	@Override
	public int getItemCount() {
		// items stays null until setItems is called, and that reads as zero rows.
		return items == null ? 0 : items.size();

	}

	/**
	 * Keeps the caller's list by reference with no notify, so rows redraw only when the caller
	 * triggers a refresh.
	 */
	public void setItems(ArrayList<ComicListItem> items) {
		this.items = items;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder((RecommendViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createRecommendHolder(parent,viewType);
	}
	public void setOnItemClickListener(OnItemClickListener listener) {

		this.listener = listener;
	}

}
