/*
 * Backs a grid of SortItem cells, each showing the item's sort name and a cover loaded through the
 * shared ImageFetcher with a file cache under /u17dailycomic/cache/comicdetail. New content comes
 * through replaceItems, which copies the list and notifies observers. setImageSize gives square
 * image params to cells inflated after it is called.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.SortItem;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;

public class SortGridAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	
	/**
	 * Starts empty; the two-argument constructor keeps the caller's list instead, and
	 * replaceItems swaps in its own copy.
	 */
	private List<SortItem> items=new ArrayList<SortItem>();
	/** 封装了下载，处理，缓存图片的工具类 */
	private ImageFetcher imageFetcher;

	/** 图片缓存 */
	private FileCache fileCache;
	
	/**
	 * Zero means no size has been set yet, so imageLayoutParams stays null and cells keep the
	 * layout's own image size.
	 */
	private int imageSize=0;
	
	private LinearLayout.LayoutParams imageLayoutParams;
	public SortGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		imageFetcher = U17Comic.getInstance().getImageFetcher();
		fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");

	}

	public SortGridAdapter(Context context,List<SortItem> items) {
		inflater = LayoutInflater.from(context);
		this.items=items;
		imageFetcher = U17Comic.getInstance().getImageFetcher();
		fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");
	}
	
	public void replaceItems(List<SortItem> items) {
		// When DataTypeUtils.isEmpty reports the incoming list empty, the current items stay and
		// observers are not notified.
		if (!DataTypeUtils.isEmpty(items)) {
			this.items = new ArrayList<SortItem>(items);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setImageSize(int size){
		// Params are rebuilt only on a change, so repeating a size, or passing 0 before any size
		// is set, does nothing. Only cells inflated later get the new params; recycled cells keep
		// those set when they were first inflated.
		if((int)size!=imageSize){
			imageSize=(int)size;
			imageLayoutParams=new LinearLayout.LayoutParams(size, imageSize);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SortGridHolder holder;
		if(convertView==null){
			holder=new SortGridHolder();
			convertView=inflater.inflate(R.layout.grid_item_classifi, parent,false);
			holder.nameView=(TextView) convertView.findViewById(R.id.item_name);
			holder.imageView=(ImageView) convertView.findViewById(R.id.item_image);
			if(imageLayoutParams!=null){
				holder.imageView.setLayoutParams(imageLayoutParams);
			}
			convertView.setTag(holder);
		}else{
			holder=(SortGridHolder) convertView.getTag();
		}
		String url=items.get(position).getCover();
		String name=items.get(position).getSortName();

		// Runs on every bind, recycled cells included, so each reused ImageView is handed the
		// cover url of the item now at its position.
		imageFetcher.loadBitmap(url, holder.imageView, R.mipmap.ic_user_head,
				false, fileCache);
		
		holder.nameView.setText(name);
		return convertView;
	}
	private class SortGridHolder{
		TextView nameView;
		ImageView imageView;
	}

}
