/*
 * Binds ImageTucaoItem thumbnails into a TucaoViewHolder and, in MODE_SELECT, marks selection with
 * the border color. The small image URL loads through the fetcher with an ImageFadeListener, and
 * the default image is used when the URL is empty. Selection is read from the inherited
 * selectRecords: an item is highlighted only when its stored value equals the position being
 * bound.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.ui.adapter.holder.TucaoViewHolder;
import com.u17.dailycomic.R;

import java.util.HashMap;

public class ImageTucaoAdapter extends BaseSelectableAdapter<ImageTucaoItem> {
    private Context context;
    private ImageFetcher imageFetcher;
    private OnItemClickListener imageListener;

    @Override
    public RecyclerView.ViewHolder getViewHolder() {
        return createHolder();
    }

    public ImageTucaoAdapter(Context context, int displayMode) {
        super(displayMode);
        this.context = context;
        this.imageFetcher = U17Comic.getInstance().getImageFetcher();
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Object item, int position) {

        if (holder == null) {
            return;
        }
        final TucaoViewHolder tucaoHolder = (TucaoViewHolder) holder;

        String imgUrl = ((ImageTucaoItem) item).getImageSmallUrl();

        if (!TextUtils.isEmpty(imgUrl)) {

            // A new listener is made for each bind; it holds only the adapter reference, so rows
            // share no load state.
            ImageFetcher.BitmapLoadListener listener = new ImageFadeListener(this);

            imageFetcher.loadBitmap(imgUrl, tucaoHolder.tucaoView, listener, R.mipmap.bg_update_list_item_default_image, U17Comic.getInstance().getFileCache("/u17dailycomic/cache/image"), false);
        } else {
            tucaoHolder.tucaoView.setImageResource(R.mipmap.bg_update_list_item_default_image);
        }
        if (displayMode == MODE_SELECT) {


            // The stored value is compared with the position, not with a SELECT_CODE: an item
            // stored with 4 is red only when bound at position 4. The null check runs first, so
            // the comparison never unboxes null.
            Integer state = selectRecords.get(item);

            if (selectRecords.get(item) != null && state == position) {
                tucaoHolder.tucaoView.setBorderColor(Color.RED);
                tucaoHolder.tucaoView.setSelected(true);
            } else {
                tucaoHolder.tucaoView.setBorderColor(Color.WHITE);
                tucaoHolder.tucaoView.setSelected(false);
            }
        } else {
            // Outside select mode, every thumbnail gets a white border.
            tucaoHolder.tucaoView.setBorderColor(Color.WHITE);
        }

    }

    public TucaoViewHolder createHolder() {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_circle_view, null, false);
        // imageListener is captured when the holder is created, so setSelectionListener must be
        // called first to reach new holders.
        TucaoViewHolder comicHistoryViewHolder = new TucaoViewHolder(itemView, imageListener);
        return comicHistoryViewHolder;
    }

    public void setSelectionListener(OnItemClickListener listener) {
        this.imageListener = listener;
    }



    @Override
    public HashMap<ImageTucaoItem, Integer> getSelectRecords() {
        return selectRecords;
    }
}
