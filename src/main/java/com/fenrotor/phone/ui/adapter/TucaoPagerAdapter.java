/*
 * Pages through full-size ImageTucaoItem images in a ViewPager. It inflates one page view when the
 * pager asks for a position and removes it on destroy. The page View itself is the key object
 * returned from instantiateItem, which isViewFromObject checks by equality. Images load through
 * the shared ImageFetcher, and TucaoImageListener applies them.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.u17.dailycomic.R;

import java.util.List;

public class TucaoPagerAdapter extends PagerAdapter
{

    /**
     * Overwritten by each instantiateItem call, so it refers only to the most recently created
     * page.
     */
    private ImageView tucaoImageView;
    private Context context;
    /**
     * Held by reference and null until setItems; getCount reads its size directly.
     */
    private List<ImageTucaoItem> items;
    private ImageFetcher imageFetcher;
    private FileCache fileCache;

    public TucaoPagerAdapter(Context context)
    {
        this.context = context;
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");

    }

    public void setItems(List<ImageTucaoItem> items)
    {
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view.equals(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ImageTucaoItem item = items.get(position);
        // Inflated without a parent; the page is attached to the container below at index 0.
        View view = LayoutInflater.from(context).inflate(R.layout.item_view_pager, null);
        tucaoImageView = (ImageView) view.findViewById(R.id.ivTucaoDetail);
        // An empty image URL shows the default picture at once instead of fetching.
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            imageFetcher.loadBitmap(item.getImageUrl(), tucaoImageView, new TucaoImageListener(this), R.mipmap.bg_update_list_item_default_image, fileCache, false);
        } else {
            tucaoImageView.setImageResource(R.mipmap.bg_update_list_item_default_image);
        }
        container.addView(view, 0);
        return view;
    }
}
