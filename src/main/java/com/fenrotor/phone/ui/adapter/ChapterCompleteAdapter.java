/*
 * Backs a list widget with one row per SortListDetail, showing that entry's comic name in a row
 * inflated from list_chapter_complete_item. Rows are recycled: the first bind of a row inflates it
 * and keeps its child views in a holder stored as the tag, and later binds read the holder back.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.phone.model.SortListDetail;
import com.u17.dailycomic.R;

import java.util.List;

public class ChapterCompleteAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	List<SortListDetail> items;
	
	
	public ChapterCompleteAdapter(Context context,List<SortListDetail> items) {
		inflater = LayoutInflater.from(context);
		this.items=items;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, so callers get an Integer equal to the index rather than
		// the SortListDetail.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChapterCompleteHolder holder;
		// A null convertView means no row is free for reuse, so one is inflated; otherwise the
		// saved holder avoids repeating findViewById.
		if(convertView==null){
			holder=new ChapterCompleteHolder();
			convertView=inflater.inflate(R.layout.list_chapter_complete_item, null);
			holder.nameView=(TextView) convertView.findViewById(R.id.list_chapter_complete_name);
			holder.imageView=(ImageView) convertView.findViewById(R.id.list_chapter_complete_image);
			convertView.setTag(holder);
		}else{
			holder=(ChapterCompleteHolder) convertView.getTag();
		}
		String name=items.get(position).getComicName();
		
		holder.nameView.setText(name);
		return convertView;
	}
	private class ChapterCompleteHolder{
		TextView nameView;
		ImageView imageView;
	}

}
