/*
 * Feeds an AdapterView with comic covers and names from ComicListItem entries, using BaseAdapter's
 * convertView and holder recycling. One constructor holds the caller's list as its own; the other
 * starts with an internal empty list. setItems refills whichever list is held. setItemWidth builds
 * square layout params, and getView applies them to covers only when a row is first inflated.
 * Covers load through the shared ImageFetcher into the comic-detail file cache.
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
import com.fenrotor.phone.model.ComicListItem;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalComicAdapter extends BaseAdapter {

    private List<ComicListItem> items = new ArrayList<ComicListItem>();
    private LayoutInflater      inflater;
    private ImageFetcher        imageFetcher;
    private FileCache fileCache;

    private LinearLayout.LayoutParams itemLayoutParams;

    public HorizontalComicAdapter(Context ctx, List<ComicListItem> list) {
        inflater = LayoutInflater.from(ctx);
        // The caller's list object itself is held, so setItems later clears and refills that same
        // list.
        this.items = list;
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");
    }

    public void setItems(List<ComicListItem> list) {
        // A null or empty list is ignored: the old items stay and no refresh is sent.
        if (!DataTypeUtils.isEmpty(list)) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public HorizontalComicAdapter(Context ctx) {
        inflater = LayoutInflater.from(ctx);
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");
    }

    @Override
    public int getCount() {
        // items can be null only when the list-taking constructor was given null; that case reads
        // as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Side length of the square cover. It is 0 until setItemWidth is first called.
     */
    private int itemHeight = 0;

    public void setItemWidth(int width) {
        // New params are built only when the width changes. For example, calling with 120 and then
        // 120 again reuses one object. The float casts round-trip an int and leave the value as it
        // was.
        if ((int) ((float) width) != itemHeight) {
            itemHeight = (int) ((float) width);
            itemLayoutParams = new LinearLayout.LayoutParams(width, itemHeight);
        }
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        HorizontalItemHolder item = null;
        if (convertView == null) {
            item = new HorizontalItemHolder();
            convertView = inflater.inflate(R.layout.ui_comic_read_bottom_horizontal_item, parent, false);
            item.nameView = (TextView) convertView.findViewById(R.id.read_horizontal_item_comic_name);
            item.coverView = (ImageView) convertView.findViewById(R.id.read_horizontal_item_comic_cover);
            // Params reach only rows inflated after setItemWidth, because recycled views keep
            // whatever they were given when they were created.
            if(itemLayoutParams != null){
                item.coverView.setLayoutParams(itemLayoutParams);
            }

            convertView.setTag(item);
        } else {
            item = (HorizontalItemHolder) convertView.getTag();
        }
        String cover = items.get(i).getCover();
        String name = items.get(i).getName();
        // This runs on every bind, recycled or not, so a reused row gets the cover for its new
        // position.
        imageFetcher.loadBitmap(cover, item.coverView,R.mipmap.bg_comic_detail_top_default_image, false, fileCache);
        item.nameView.setText(name);
        return convertView;
    }

    private class HorizontalItemHolder {
        TextView  nameView;
        ImageView coverView;
    }

}
