/*
 * Shows a row of circular thumbnails built from ImageTucaoItem content URLs in a RecyclerView and
 * marks one of them as selected with a red border. setItems replaces the list and resets the
 * selection to index 0. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder. A tap on a holder first reports the item to the ItemClickListener, then moves
 * selectedPosition and rebinds every row so the old border turns white and the new one red. Images
 * load through the shared ImageFetcher into the image file cache, and CircleImageListener applies
 * them when they arrive.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.ui.widget.CircleImageView;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.List;

public class CircleImageAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own list: setItems refills it rather than keeping the caller's reference, so
     * it is never null.
     */
    private List<ImageTucaoItem> items = new ArrayList<ImageTucaoItem>();
    private Context context;
    private ImageFetcher imageFetcher;
    private FileCache fileCache;
    /**
     * Index into items of the row drawn with a red border. setItems and a click write it, and
     * bindHolder reads it.
     */
    private int selectedPosition;
    private ItemClickListener itemClickListener;

    public CircleImageAdapter(Context context) {
        this.context = context;
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/image");

    }

    public void setItems(List<ImageTucaoItem> items) {
        this.items.clear();
        // Reset to 0 so no earlier index stays selected; position 0 gets the red border until
        // another item is tapped.
        selectedPosition = 0;
        // A null or empty list leaves the adapter empty but still sends a refresh, so old rows
        // disappear.
        if (!DataTypeUtils.isEmpty(items)) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public CircleImageHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_circle_view, parent, false);
        return new CircleImageHolder(view);

    }

    public void bindHolder(CircleImageHolder holder, int position) {
        // Only the selected position is red.
        holder.circleImageView.setBorderColor((position == selectedPosition)? Color.RED : Color.WHITE);
        String imageUrl = items.get(position).getContent();
        // An empty content URL skips the fetch and shows the default picture at once. With a URL,
        // the same picture is passed to the fetcher as its default.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageFetcher.loadBitmap(imageUrl, holder.circleImageView, new CircleImageListener(this), R.mipmap.bg_update_list_item_default_image, fileCache, false);
        } else {
            holder.circleImageView.setImageResource(R.mipmap.bg_update_list_item_default_image);
        }

    }

    @Override
    public int getItemCount() {
        return DataTypeUtils.isEmpty(items) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CircleImageHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Callback for taps on a thumbnail. Tag is whatever the clicked view carries, and position is
     * the adapter position at the moment of the tap.
     */
    public interface ItemClickListener {

        void onItemClick(View view, Object tag, int position);
    }

    public class CircleImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CircleImageView circleImageView;

        public CircleImageHolder(View itemView) {
            super(itemView);
            circleImageView = (CircleImageView) itemView.findViewById(R.id.image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, a tap changes nothing, not even the selected border.
            if (itemClickListener != null) {
                // The listener is told first; only after that does the selection move.
                itemClickListener.onItemClick(view, view.getTag(), getAdapterPosition());
                selectedPosition = getAdapterPosition();
                // Rebinding every row repaints both the old and the new border, because bindHolder
                // derives the colour from selectedPosition alone. For example, with 5 items the
                // range 0..4 is rebound.
                notifyItemRangeChanged(0, items.size());
            }
        }
    }
}
