/*
 * RecyclerView adapter with a single view type fixed at construction. Type 1 shows
 * RecommendElement covers, type 3 shows large-cover ComicListItem cards with share, praise and
 * comment counts, and any other value shows a compact ComicListItem row. Cover taps open the
 * detail screen (through ElementClickListener or ComicClickListener) or the reader (through
 * ReadClickListener) by calling back into openDetail and openReader. Count taps go through one
 * shared RecyclerClickListener to the optional OnPositionCallback. For type 3, counts and the
 * praised state come from the shared praise manager's record for the chapter when it has one, and
 * from the item otherwise.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.listener.OnPositionCallback;
import com.fenrotor.phone.manager.RecommendPagePraiseManager;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.model.RecommendElement;
import com.fenrotor.phone.ui.ComicDetailActivity;
import com.fenrotor.phone.ui.ComicReadActivity;
import com.u17.dailycomic.R;

import java.util.ArrayList;

public class ComicRecyclerAdapter<T> extends RecyclerView.Adapter {

	public static interface ActionCallback{
		void onAction();
	}

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<T> items = new ArrayList<>();
	private int viewType;
	/**
	 * Static, so it is shared by every instance, and each three-argument construction assigns it
	 * the same cache path again.
	 */
	private static FileCache coverCache;
	private ImageFetcher imageFetcher;
	OnPositionCallback listener;
	private DataBaseUtils dataBaseUtils;
	/**
	 * Read once when the class is initialised, so every instance uses the same praise manager.
	 */
	private static RecommendPagePraiseManager praiseManager = U17Comic.getInstance().praiseManager;
	private View.OnClickListener clickListener = new RecyclerClickListener(this);

	public ComicRecyclerAdapter(Context context) {
	}
	public ComicRecyclerAdapter(Context context, int type, OnPositionCallback listener) {
		inflater = LayoutInflater.from(context);
		this.viewType = type;
		this.listener = listener;
		this.context = context;
		imageFetcher = U17Comic.getInstance().getImageFetcher();
		dataBaseUtils = U17Comic.getInstance().getDataBase();
		coverCache= U17Comic.getInstance().getFileCache("/u17dailycomic/cache/cover");
	}

	/**
	 * A null or empty list is ignored and the current items stay shown; clearItems is the way to
	 * empty the adapter.
	 */
	public void replaceItems(ArrayList<T> data) {
		if (!DataTypeUtils.isEmpty(data)) {
			items.clear();
			items.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void clearItems(){
		if (items.size()>0) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports the adapter's one type, so onCreateViewHolder can switch on the
		// field instead of its parameter.
		return viewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		RecyclerView.ViewHolder holder = null;

		switch (viewType){
		case 1:
			View root = inflater.inflate(R.layout.ui_recommend_flat_item, null);
			holder = new ItemViewHolder(root);
			break;
		case 3:
			root = inflater.inflate(R.layout.item_comic_high_cover, null);
			holder = new CoverViewHolder(root);
			break;
		default:
			root = inflater.inflate(R.layout.ui_serarch_recommend_item, null);
			holder = new ItemViewHolder(root);
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		switch (viewType){
		case 1:
			ItemViewHolder cell = (ItemViewHolder)viewHolder;
			// Type 1 requires RecommendElement items; any other item class fails this cast.
			RecommendElement itemData = (RecommendElement)items.get(position);
			// A new listener is made on every bind, so a recycled holder always opens the element
			// currently bound to it.
			cell.cover.setOnClickListener(new ElementClickListener(this, itemData));
			imageFetcher.loadBitmap(itemData.getDefaultImageUrl(), cell.cover,
                    R.mipmap.icon_default_bg_portrait, true, coverCache);
			break;
		case 3:
			CoverViewHolder holder = (CoverViewHolder)viewHolder;
			ComicListItem data = (ComicListItem) items.get(position);
			holder.title.setText(data.getName());
			holder.chapterName.setText(data.getCharpterName());
			// The record is keyed by chapter id only; when it is null, the item's own counts are
			// shown as they are, and a record with totalPraise 8 shows 8 even if the item says 5.
			LocalPraiseData praiseData = praiseManager.getRecommendItem(data.getCharpterId());
			holder.shareTotal.setText(String.valueOf(praiseData == null ? data.getSharetTotal():praiseData.totalShare));
			holder.praiseTotal.setText(String.valueOf(praiseData == null ? data.getPraiseTotal():praiseData.totalPraise));
			holder.commentTotal.setText(String.valueOf(praiseData == null ? data.getCommentTotal(): praiseData.totalComment));
			holder.shareTotal.setOnClickListener(clickListener);
			holder.praiseTotal.setOnClickListener(clickListener);
			holder.commentTotal.setOnClickListener(clickListener);
			// Marked praised only when a record exists and its isPraised is 1.
			holder.praiseTotal.setSelected(praiseData != null && praiseData.isPraised == 1);

			// RecyclerClickListener passes the view's tag to the callback, so each count view
			// carries this row's ComicListItem.
			holder.shareTotal.setTag(data);
			holder.praiseTotal.setTag(data);
			holder.commentTotal.setTag(data);
			// The cover opens the reader at this item's comic and chapter, not the detail screen.
			holder.cover.setOnClickListener(new ReadClickListener(this, data));
			imageFetcher.loadBitmap(data.getCover(), holder.cover,
                    R.mipmap.icon_default_bg_flat, true, coverCache);
			break;
		default:
			ItemViewHolder cell0 = (ItemViewHolder)viewHolder;
			ComicListItem data0 = (ComicListItem)items.get(position);
			// ItemViewHolder looks views up by id, so a layout without the title id leaves this
			// field null.
			if (cell0.title != null) {
				cell0.title.setText(data0.getName());
			}
			// The check and the text shown both use the author name.
			if(cell0.author != null && !TextUtils.isEmpty(data0.getsAuthorName())){
				cell0.author.setVisibility(View.VISIBLE);
				cell0.author.setText(data0.getsAuthorName());
			}
			// The default type requires ComicListItem items; its cover opens the detail screen.
			cell0.cover.setOnClickListener(new ComicClickListener(this, data0));
			imageFetcher.loadBitmap(data0.getCover(), cell0.cover,
                    R.mipmap.icon_default_bg_portrait, true, coverCache);
			break;
		}
	}

	/**
	 * Package-private so the click listener classes can call it; the comic id travels under the
	 * extra key "extra_int_comicid", which the detail activity must read.
	 */
	void openDetail(int comicId){
		Intent intent = new Intent(context, ComicDetailActivity.class);
		intent.putExtra("extra_int_comicid", comicId);
		context.startActivity(intent);
	}

	/**
	 * The reader receives two separate extras, "comic_id" and "chapter_id", which use different
	 * keys from openDetail.
	 */
	final void openReader(int comicId, int chapterId){
		Intent intent = new Intent(context, ComicReadActivity.class);

		intent.putExtra("comic_id", comicId);
		intent.putExtra("chapter_id", chapterId);

		context.startActivity(intent);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Binds the ids of the large-cover layout used by type 3.
	 */
	static class CoverViewHolder extends RecyclerView.ViewHolder{

		ImageView cover; //封面
		TextView title;
		TextView chapterName; //漫画章节名
		TextView shareTotal;
		TextView praiseTotal;
		TextView commentTotal;

		public CoverViewHolder(View itemView) {
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.id_comic__name);
			cover = (ImageView) itemView.findViewById(R.id.id_comic_big_cover);
			chapterName = (TextView) itemView.findViewById(R.id.id_comic_update_charpter_name);
			shareTotal = (TextView) itemView.findViewById(R.id.id_comic_share_total);
			praiseTotal = (TextView) itemView.findViewById(R.id.id_comic_praise_total);
			commentTotal = (TextView) itemView.findViewById(R.id.id_comic_comment_total);
		}
	}
	/**
	 * Serves both the flat recommend layout (type 1) and the search recommend layout (default);
	 * type 1 binding uses only the cover.
	 */
	static class ItemViewHolder extends RecyclerView.ViewHolder{

		ImageView cover; //封面
		TextView title;
		TextView author;

		public ItemViewHolder(View itemView) {
			super(itemView);
			cover = (ImageView) itemView.findViewById(
					R.id.search_recommend_item_icon);
			title = (TextView) itemView.findViewById(
					R.id.search_recommend_item_text);
			author = (TextView) itemView.findViewById(
					R.id.search_recommend_author_text);
		}
	}
}
