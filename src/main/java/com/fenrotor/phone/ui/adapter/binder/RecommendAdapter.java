/*
 * Binds recommendation rows: each ComicListItem fills a ComicChapterViewHolder with a cover, comic
 * and chapter names, and share, praise and comment counts. The counts and the praised flag come
 * from the praise manager's local record for the chapter id when one exists, and otherwise from
 * the item itself. A click on the cover opens the reader through OpenChapterClickListener. Share,
 * praise and comment clicks go through their own listeners to itemListener, with the view id as
 * the action.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.listener.OnPositionCallback;
import com.fenrotor.phone.manager.RecommendPagePraiseManager;
import com.fenrotor.phone.model.ComicListItem;
import com.fenrotor.phone.ui.adapter.holder.ComicChapterViewHolder;
import com.u17.dailycomic.R;

public class RecommendAdapter extends BaseRecyclerItem {


    private ImageFetcher imageFetcher;
    private FileCache coverCache;
    /**
     * Read once when the class initializes and shared by all instances, so U17Comic must already
     * provide its praiseManager by then.
     */
    private static RecommendPagePraiseManager praiseManager = U17Comic.getInstance().praiseManager;
    /**
     * Package-visible so the click listener classes can reach the context and the callback.
     */
    Context context2;
    OnPositionCallback itemListener;

    public RecommendAdapter(Context context, OnPositionCallback itemListener) {
        super(context);
        context2 = context;
        this.itemListener = itemListener;
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        coverCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/cover");
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, Object item, int position) {
        super.bind(holder, item, position);
        ComicListItem entity = (ComicListItem) item;
        ComicChapterViewHolder innerHolder = (ComicChapterViewHolder) holder;
        // Local data, when present, wins for all three counts and the praised flag: a local
        // totalPraise of 11 shows 11 even if the item says 10.
        LocalPraiseData localData = praiseManager.getRecommendItem(entity.getCharpterId());

        if(!TextUtils.isEmpty(entity.getCover())){
            imageFetcher.loadBitmap(entity.getCover(), innerHolder.getChapterIcon(), R.id.ivChapterIcon, true, coverCache);
        }else{
            innerHolder.getChapterIcon().setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            innerHolder.getChapterIcon().setImageDrawable(context2.getResources().getDrawable(R.mipmap
                .icon_default_bg_flat));
        }
        innerHolder.getComicName().setText(entity.getName());
        innerHolder.getChapterName().setText(entity.getCharpterName());
        innerHolder.getShareView().setText(String.valueOf(localData == null ? entity.getSharetTotal() : localData.totalShare));
        innerHolder.getPraiseView().setText(String.valueOf(localData == null ? entity.getPraiseTotal() : localData.totalPraise));
        innerHolder.getCommentView().setText(String.valueOf(localData == null ? entity.getCommentTotal() : localData.totalComment));
        // Without local data the praise view is never selected; with it, only isPraised == 1
        // selects it.
        innerHolder.getPraiseView().setSelected(localData == null ? false : localData.isPraised == 1);
        // A new drawable is fetched and given bounds on each bind, because setCompoundDrawables
        // draws with preset bounds.
        Drawable hyperLinkImg = context2.getResources().getDrawable(R.drawable.icon_recommend_praise_selector);
        hyperLinkImg.setBounds(0, 0, hyperLinkImg.getMinimumWidth(), hyperLinkImg.getMinimumHeight());
        innerHolder.getPraiseView().setCompoundDrawables(hyperLinkImg, null, null, null);

        // 事件
        innerHolder.getShareView().setTag(entity);
        innerHolder.getPraiseView().setTag(entity);
        innerHolder.getCommentView().setTag(entity);

        final int comicId = entity.getComicId();
        final int chapterId = entity.getCharpterId();

        // Listeners are replaced on every bind, so a recycled row acts on its current item and
        // ids.
        innerHolder.getChapterIcon().setOnClickListener(new OpenChapterClickListener(this, comicId, chapterId));
        innerHolder.getShareView().setOnClickListener(new ShareClickListener(this, entity));
        innerHolder.getPraiseView().setOnClickListener(new PraiseClickListener(this, entity));
        innerHolder.getCommentView().setOnClickListener(new CommentClickListener(this, entity));
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder() {
        View itemView = LayoutInflater.from(context2).inflate(R.layout.list_item_recommend_more, null, false);
        return new ComicChapterViewHolder(itemView);
    }
}
