package com.fenrotor.phone.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.model.PraiseItem;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Chapter list with an optional header at position 0, followed by chapters in reverse order of the
 * list.
 */
public class ChapterListAdapter extends RecyclerView.Adapter {

    private static final String TAG = ChapterListAdapter.class.getSimpleName();

    private static final int TYPE_HEADER = 0;

    private static final int TYPE_CHAPTER = 1;

    private View headerView;

    private View.OnClickListener headerClickListener;

    private ArrayList<Chapter> chapters;

    private List<PraiseItem> praiseItems;

    private FileCache fileCache;

    private ImageFetcher imageFetcher;

    private OnChapterClickListener chapterClickListener;

    private HashSet<String> readChapterIds;

    private int readColor;

    private int unreadColor;

    private boolean showPraise;

    public ChapterListAdapter(View headerView) {
        chapters = new ArrayList<>();
        praiseItems = new ArrayList<>();
        readChapterIds = new HashSet<>();
        // Title colours: grey for chapters already read, dark for unread ones.
        readColor = Color.parseColor("#9a9a9a");
        unreadColor = Color.parseColor("#444444");
        showPraise = true;
        fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        this.headerView = headerView;
    }

    public ChapterListAdapter(ArrayList<Chapter> chapters, View headerView) {
        this.chapters = chapters;
        praiseItems = new ArrayList<>();
        readChapterIds = new HashSet<>();
        readColor = Color.parseColor("#9a9a9a");
        unreadColor = Color.parseColor("#444444");
        showPraise = true;
        fileCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        this.headerView = headerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any other view type gets a chapter row.
        if (viewType == TYPE_HEADER) {
            holder = new HeaderViewHolder(headerView);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ui_list_item_comic_detail, parent, false);
            holder = new ChapterViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChapterViewHolder) {
            if (chapters == null) {
                return;
            }
            // chapters are shown newest first, after the header row
            int i = chapters.size() - position;
            // For example, with 5 chapters, position 1 maps to index 4 (the last element) and
            // position 5 maps to index 0.
            String chapterName = chapters.get(i).getChapterName();
            // Names longer than 14 characters are cut to 14 and followed by "...".
            if (chapterName.length() > 14) {
                chapterName = chapterName.substring(0, 14) + "...";
            }
            ((ChapterViewHolder)holder).titleView.setText(chapterName);
            // The stored update time is multiplied by 1000 to get milliseconds, so it is read as
            // seconds.
            String lastUpdate = DataTypeUtils.getTimeFormat(chapters.get(i).getUpadteTime() * 1000L);
            if (!TextUtils.isEmpty(lastUpdate)) {
                lastUpdate += "";
            }
            ((ChapterViewHolder)holder).updateTimeView.setText(lastUpdate);
            imageFetcher.loadBitmap(chapters.get(i).getChapterCover(),
                    ((ChapterViewHolder)holder).coverView, 
                    R.mipmap.bg_comic_detail_item_default_image, false, fileCache);
            if (!showPraise) {
                ((ChapterViewHolder)holder).clickNumLayout.setVisibility(View.GONE);
            } else {
                // With no praise data the layout's visibility is left as the recycled row had it.
                if (!DataTypeUtils.isEmpty(praiseItems)) {
                    try {
                        ((ChapterViewHolder)holder).clickNumLayout.setVisibility(View.VISIBLE);
                        // Praise items use the same index i as chapters; when the list is shorter,
                        // the exception is caught and "0" is shown.
                        int clickNum = praiseItems.get(i).getTotalPraise();
                        if (clickNum <= 0) {
                            ((ChapterViewHolder)holder).clickNumView.setText("0");
                        } else {
                            ((ChapterViewHolder)holder).clickNumView.setText(clickNum + "");
                        }
                    } catch (Exception e) {
                        ((ChapterViewHolder)holder).clickNumView.setText("0");
                    }
                }
            }

            // With an empty set, colours are not reset, so a recycled row keeps its previous
            // colour.
            if (readChapterIds != null && readChapterIds.size() > 0) {
                if (readChapterIds.contains(String.valueOf(chapters.get(i).getChapterId()))) {
                    ((ChapterViewHolder)holder).titleView.setTextColor(readColor);
                } else {
                    ((ChapterViewHolder)holder).titleView.setTextColor(unreadColor);
                }
            }
        }
    }

    public void setReadChapterIds(HashSet<String> ids) {
        this.readChapterIds.clear();
        // Copies into the existing set; a null argument throws.
        this.readChapterIds.addAll(ids);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header type, even when headerView is null; onCreateViewHolder
        // would then hand null to the holder.
        return position == 0 ? TYPE_HEADER : TYPE_CHAPTER;
    }

    @Override
    public int getItemCount() {
        int count = chapters == null ? 0 : chapters.size();
        // One extra row when a header exists; the index maths in onBindViewHolder assumes that
        // header is present.
        return headerView != null ? count + 1 : count;
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        // Throws when the adapter was built with a null chapter list.
        this.chapters.clear();
        this.chapters.addAll(chapters);
        notifyDataSetChanged();
    }

    public void setPraiseItems(List<PraiseItem> items) {
        this.praiseItems.clear();
        if (items != null) {
            this.praiseItems.addAll(items);
        }
        this.notifyDataSetChanged();
    }

    public void setShowPraise(boolean showPraise) {
        // Takes effect only on the next bind; no change is notified here.
        this.showPraise = showPraise;
    }

    public void setChapterClickListener(OnChapterClickListener listener) {
        this.chapterClickListener = listener;
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        this.headerClickListener = listener;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
            // The listener is read once, when the header holder is made; setting it later does not
            // reach a holder that already exists.
            if (headerClickListener != null) {
                itemView.setOnClickListener(headerClickListener);
            }
        }
    }

    public class ChapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleView;
        public final TextView clickNumView;
        public final ImageView coverView;
        TextView updateTimeView;
        LinearLayout clickNumLayout;

        public ChapterViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            coverView = (ImageView) view.findViewById(R.id.ui_list_item_comic_detail_image_view);
            titleView = (TextView) view.findViewById(R.id.ui_list_item_comic_detail_title);
            clickNumView = (TextView) view.findViewById(R.id.ui_list_item_comic_detail_click_num);
            updateTimeView = (TextView) view.findViewById(R.id.ui_list_item_chapter_updatetime);
            clickNumLayout = (LinearLayout) view.findViewById(R.id.ui_list_item_click_num_layout);
        }

        @Override
        public void onClick(View view) {
            if (chapterClickListener != null) {
                try {
                    // Same reverse mapping as in binding. A NO_POSITION (-1) or out-of-range index
                    // throws and is caught, so that click does nothing.
                    chapterClickListener.onChapterClick(view, getAdapterPosition(),
                            chapters.get(chapters.size() - getAdapterPosition()));
                } catch (Exception e) {

                }
            }
        }
    }

    public interface OnChapterClickListener {

        void onChapterClick(View view, int position, Chapter chapter);
    }
}
