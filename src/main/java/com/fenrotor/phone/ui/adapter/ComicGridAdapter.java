/*
 * Grid or list adapter over a generic item list that builds a new row view on every getView call,
 * choosing the layout and holder fields by a viewType fixed at construction. ComicListItem rows
 * get a title and an author, and for type 3 they also get share, praise and comment counts plus a
 * praised state read from the local database. RecommendElement rows get only a cover image.
 * replaceItems swaps the whole list and clearItems empties it, and both refresh the view. Taps on
 * the three count views go through one shared GridClickListener to the optional
 * OnPositionCallback.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.DataBaseUtils;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.listener.OnPositionCallback;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.model.RecommendElement;
import com.u17.dailycomic.R;

import java.util.ArrayList;

public class ComicGridAdapter<T> extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<T> items = new ArrayList<>();
	/**
	 * Stays 0 when the Context-only constructor is used, and 0 selects the search recommend layout
	 * in getView.
	 */
	private int viewType;
	private FileCache coverCache;
	private ImageFetcher imageFetcher;
	/**
	 * Package-private so GridClickListener can read it; when null, taps on count views do nothing.
	 */
	OnPositionCallback listener;
	private DataBaseUtils dataBaseUtils;
	/**
	 * One instance serves every row; the handler tells views apart by id, and the row's item is
	 * reachable through the tapped view's tag.
	 */
	private View.OnClickListener clickListener = new GridClickListener(this);


	
	public ComicGridAdapter(Context context, int type) {
		inflater = LayoutInflater.from(context);
		this.viewType = type;
		this.context = context;
		imageFetcher = U17Comic.getInstance().getImageFetcher();
		coverCache = U17Comic.getInstance().getFileCache("/u17dailycomic/favorite/cover");
		dataBaseUtils = U17Comic.getInstance().getDataBase();
	}
	public ComicGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		imageFetcher = U17Comic.getInstance().getImageFetcher();
		coverCache = U17Comic.getInstance().getFileCache("/u17dailycomic/favorite/cover");
		dataBaseUtils = U17Comic.getInstance().getDataBase();
	}
	/**
	 * Unlike the other two constructors, this one does not look up a cover cache, so coverCache
	 * stays as initialised when covers are loaded.
	 */
	public ComicGridAdapter(Context context, int type, OnPositionCallback listener) {
		inflater = LayoutInflater.from(context);
		this.viewType = type;
		this.listener = listener;
		this.context = context;
		imageFetcher = U17Comic.getInstance().getImageFetcher();
		dataBaseUtils = U17Comic.getInstance().getDataBase();
	}

	/**
	 * A null or empty list is ignored rather than treated as a clear, so replaceItems(empty)
	 * leaves the current items on screen; call clearItems to empty the adapter.
	 */
	public void replaceItems(ArrayList<T> data) {
		if (!DataTypeUtils.isEmpty(data)) {
			items.clear();
			items.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Skips notifyDataSetChanged when the list is already empty.
	 */
	public void clearItems(){
		if (items.size()>0) {
			items.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the id, so ids change meaning after replaceItems.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused: every call inflates a fresh layout and builds a fresh holder.
		GridViewHolder holder = new GridViewHolder();
		View root = null;
		// Type 2 and any unlisted value fall through to the search recommend layout.
		switch (viewType){
		case 0:
			root = inflater.inflate(R.layout.ui_serarch_recommend_item, null);
			break;
		case 1:
			root = inflater.inflate(R.layout.ui_recommend_flat_item, null);
			break;
		case 3:
			root = inflater.inflate(R.layout.item_comic_high_cover, null);
			break;
		default:
			root = inflater.inflate(R.layout.ui_serarch_recommend_item, null);
		}

		// Types 0 and 1 use layouts with the same view ids, so they fill the same holder fields;
		// the default case fills only cover and title and leaves author null.
		switch (viewType){
		case 0:
		case 1:
			holder.cover = (ImageView) root.findViewById(R.id.search_recommend_item_icon);
			holder.title = (TextView) root.findViewById(R.id.search_recommend_item_text);
			holder.author = (TextView) root.findViewById(R.id.search_recommend_author_text);
			break;
		case 3:
			holder.cover = (ImageView) root.findViewById(R.id.id_comic_big_cover);
			holder.chapterName = (TextView) root.findViewById(R.id.id_comic_update_charpter_name);
			holder.shareTotal = (TextView) root.findViewById(R.id.id_comic_share_total);
			holder.praiseTotal = (TextView) root.findViewById(R.id.id_comic_praise_total);
			holder.commentTotal = (TextView) root.findViewById(R.id.id_comic_comment_total);
			break;
		default:
			holder.cover = (ImageView) root.findViewById(R.id.search_recommend_item_icon);
			holder.title = (TextView) root.findViewById(R.id.search_recommend_item_text);
		}

		root.setTag(holder);
		// An item that is neither a ComicListItem nor a RecommendElement returns the inflated
		// layout with nothing bound.
		if (items.get(position) instanceof ComicListItem) {
			ComicListItem data = (ComicListItem) items.get(position);

			if (holder.title != null) {
				holder.title.setText(data.getName());
			}
			// The author view is made visible only when a name exists; otherwise the layout's own
			// visibility is kept.
			if(holder.author != null && !TextUtils.isEmpty(data.getsAuthorName())){
				holder.author.setVisibility(View.VISIBLE);
				holder.author.setText(data.getsAuthorName());
			}
			if(viewType == 3){
				holder.chapterName.setText(data.getCharpterName());
				// A model value of -1 is shown as 0, so -1 gives "0" and 12 gives "12"; the same
				// rule applies to praise and comment counts.
				int share = data.getSharetTotal() == -1 ? 0 : data.getSharetTotal();
				holder.shareTotal.setText(share+"");
				int praise = data.getPraiseTotal() == -1 ? 0 : data.getPraiseTotal();
				holder.praiseTotal.setText(praise+"");
				int comment = data.getCommentTotal() == -1 ? 0 : data.getCommentTotal();
				holder.commentTotal.setText(comment+"");
				holder.shareTotal.setOnClickListener(clickListener);
				holder.praiseTotal.setOnClickListener(clickListener);
				holder.commentTotal.setOnClickListener(clickListener);
				int comicId = data.getComicId();
				int chapterId = data.getCharpterId();
				// The praised state is looked up by comic id and chapter id with a third argument
				// of 0; a missing row, or isPraised other than 1, leaves the praise view
				// unselected.
				LocalPraiseData praiseData = dataBaseUtils.getLocalPraiseItem(comicId, chapterId, 0);
				boolean isPraised = praiseData != null && praiseData.isPraised == 1;
				holder.praiseTotal.setSelected(isPraised);
				// setCompoundDrawables uses the drawable's existing bounds, so the bounds are set
				// from its minimum size first or the icon would not show at a usable size.
				Drawable drawable = context.getResources().getDrawable(R.drawable.icon_recommend_praise_selector);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
				holder.praiseTotal.setCompoundDrawables(drawable, null, null, null);

				// Tagging each count view with the row's item lets the shared click handler find
				// which comic was tapped.
				holder.shareTotal.setTag(data);
				holder.praiseTotal.setTag(data);
				holder.commentTotal.setTag(data);
				imageFetcher.loadBitmap(data.getCover(), holder.cover,
						R.id.id_comic_big_cover, true, coverCache);
			} else {
				imageFetcher.loadBitmap(data.getCover(), holder.cover,
						R.id.search_recommend_item_icon, true, coverCache);
			}
		} else if(getItem(position) instanceof RecommendElement){
			RecommendElement data = (RecommendElement) getItem(position);
			imageFetcher.loadBitmap(data.getDefaultImageUrl(), holder.cover,
					R.id.search_recommend_item_icon, true, coverCache);
		}

		return root;
	}


	private class GridViewHolder {
		ImageView cover; //封面
		TextView title;
		TextView author; //作者
		TextView chapterName; //漫画章节名
		TextView shareTotal;
		TextView praiseTotal;
		TextView commentTotal;
	}
}
