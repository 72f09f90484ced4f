/*
 * Pages through gallery images in a ViewPager, one ImageView per item, each built up front in
 * setItems with its default image URL stored as the view tag. instantiateItem loads the bitmap for
 * that URL through the shared image fetcher and file cache and attaches a click forwarder for its
 * position. It then adds the view to the container, detaching it first from any earlier parent.
 * getItemPosition returns POSITION_NONE, so after setItems the pager drops and re-creates every
 * page.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.UpdateListGalleryItem;
import com.fenrotor.phone.ui.widget.ViewPagerEx;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "IVPA";
    private static final boolean DEBUG = false;
    private ArrayList<ImageView> imageViews = new ArrayList();
    /**
     * Package-visible so that ImageClickListener can read it when a click happens.
     */
    ItemClickListener itemClickListener;
    private Context context;
    private ArrayList<UpdateListGalleryItem> items = new ArrayList();
    private ImageFetcher imageFetcher;
    private FileCache imageCache;

    public ImageViewPagerAdapter(Context ctx) {
        this.context = ctx;
        this.imageFetcher = U17Comic.getInstance().getImageFetcher();
        this.imageCache = U17Comic.getInstance().getFileCache("/readerapp/cache/updatelist");
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return this.items == null?0:this.items.size();
    }

    public void setItems(List<UpdateListGalleryItem> items) {
        // Old items and views are always cleared, and the pager is told of the change even when
        // the new list is empty.
        if(!DataTypeUtils.isEmpty(this.items)) {
            this.items.clear();
        }

        if(!DataTypeUtils.isEmpty(this.imageViews)) {
            this.imageViews.clear();
        }

        if(items != null && items.size() > 0) {
            // imageViews is filled index by index in step with items, so imageViews.get(position)
            // belongs to items.get(position).
            this.items.addAll(items);

            for(int i = 0; i < items.size(); ++i) {
                this.imageViews.add(this.createImageView(i));
            }
        }

        this.notifyDataSetChanged();
    }

    /**
     * Must run after items holds the new entries, because it reads the URL at this position.
     */
    private ImageView createImageView(int position) {
        ImageView imageView = new ImageView(this.context);
        ViewPagerEx.LayoutParams params = new ViewPagerEx.LayoutParams();
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setTag(this.items.get(position).getDefaultImageUrl());
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView itemView = this.imageViews.get(position);
        // The bitmap is loaded each time the page is instantiated, using the URL kept in the
        // view's tag; the default resource is passed along with the view and cache.
        this.imageFetcher.loadBitmap((String)itemView.getTag(), itemView, R.mipmap.icon_default_bg_list_top, true, this.imageCache);
        itemView.setOnClickListener(new ImageClickListener(this, position));
        // A view kept in imageViews can still be attached from an earlier page instance, and
        // addView needs a child with no parent.
        if(itemView.getParent() != null) {
            ViewParent parent = itemView.getParent();
            if(parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(itemView);
            }
        }

        itemView.getParent();
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in imageViews and is reused when the page comes back.
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged makes the pager rebuild
        // all pages.
        return -2;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
