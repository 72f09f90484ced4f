/*
 * Binds comment rows: each CommentListItem fills a CommentViewHolder's name, text, time and praise
 * count. The praise icon is lit when the comment id is a key of praisedMap. The avatar loads
 * through the image fetcher from U17Comic into a file cache, and the default face is used when the
 * item has no avatar URL. Holders come from createHolder, which hands each one the current action
 * listener when it is created.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.model.CommentListItem;
import com.fenrotor.phone.ui.adapter.holder.CommentViewHolder;
import com.u17.dailycomic.R;

import java.util.HashMap;

public class CommentAdapter extends BaseRecyclerItem {
    public static final String SIMPLE_NAME = CommentAdapter.class.getSimpleName();

    private CommentActionListener actionListener;

    // 已点赞的集合
    public HashMap<Integer, LocalPraiseData> praisedMap = new HashMap<>();

    private ImageFetcher imageFetcher;

    private FileCache avatarCache;

    private Drawable unpraisedIcon;
    private Drawable praisedIcon;

    @Override
    public RecyclerView.ViewHolder getViewHolder() {
        return createHolder();
    }

    public CommentAdapter(final Context context, CommentActionListener listener) {
        super(context);
        imageFetcher = U17Comic.getInstance().getImageFetcher();
        avatarCache = U17Comic.getInstance().getFileCache("/u17dailycomic/cache/comicdetail");
        this.actionListener = listener;
        // Bounds are set once here because setCompoundDrawables draws with the drawable's existing
        // bounds; both icons are then reused for every row.
        unpraisedIcon = context.getResources().getDrawable(R.mipmap.icon_list_item_comment_zan);
        unpraisedIcon.setBounds(0, 0, unpraisedIcon.getMinimumWidth(), unpraisedIcon.getMinimumHeight());
        praisedIcon = context.getResources().getDrawable(R.mipmap.icon_list_item_comment_zan_light);
        praisedIcon.setBounds(0, 0, praisedIcon.getMinimumWidth(), praisedIcon.getMinimumHeight());
    }


    @Override
    public void bind(RecyclerView.ViewHolder holder, Object item, int position) {
        CommentListItem commentListItem = (CommentListItem) item;
        CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
        commentViewHolder.getNameView().setText(commentListItem.getNickname());
        commentViewHolder.getCommentView().setText(commentListItem.getContent());
        commentViewHolder.getTimeView().setText(commentListItem.getSubmitTime());
        // Builds a string from the count so setText shows the number itself.
        commentViewHolder.getParserView().setText("" + commentListItem.getCommentPraise());
        if (praisedMap.containsKey(commentListItem.getCommentId())) {
            commentViewHolder.getParserView().setCompoundDrawables(praisedIcon, null, null, null);
        } else {
            commentViewHolder.getParserView().setCompoundDrawables(unpraisedIcon, null, null, null);
        }
        // An empty or missing face URL skips the fetcher and shows the default face directly; with
        // a URL, the same resource is passed to the fetcher.
        if (!DataTypeUtils.isEmpty(commentListItem.getFace())) {
            imageFetcher.loadBitmap(commentListItem.getFace(), commentViewHolder.getAvatarView(), R.mipmap.comment_face_default, false, avatarCache);
        } else {
            commentViewHolder.getAvatarView().setImageResource(R.mipmap.comment_face_default);
        }
    }


    public CommentViewHolder createHolder() {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_comment, null, false);
        CommentViewHolder comicHistoryViewHolder = new CommentViewHolder(itemView);
        // Each holder captures the listener here, so setActionListener only reaches holders
        // created after it is called.
        comicHistoryViewHolder.setListener(actionListener);
        return comicHistoryViewHolder;
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }


    public interface CommentActionListener {
        public abstract void onItemViewClick(View itemView, int position);

        public abstract void onTextViewClick(TextView view, int position);
    }
}
