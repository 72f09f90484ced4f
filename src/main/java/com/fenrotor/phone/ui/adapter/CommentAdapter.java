/*
 * RecyclerView adapter for a chapter's comments, framed by a header at position 0 and a footer
 * after the last comment. The item count is therefore the number of comments plus 2, and comment i
 * sits at position i + 1. The header and footer views are supplied from outside and wrapped as
 * given. setData loads a chapter and its map of praised comments, and appendComments adds more
 * comments. A tap on a comment's praise count posts a message to the caller's Handler; a tap on
 * the footer's more button calls MoreListener.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrotor.core.cache.FileCache;
import com.fenrotor.core.imageLoader.ImageFetcher;
import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.api.ApiRequests;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.model.Chapter;
import com.fenrotor.phone.model.CommentListItem;
import com.fenrotor.phone.ui.adapter.holder.CommentHolder;
import com.u17.dailycomic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	public static final int TYPE_HEADER = 1;
	public static final int TYPE_COMMENT = TYPE_HEADER + 1;
	public static final int TYPE_FOOTER = TYPE_HEADER + 2;

	private Context context;
	private ImageFetcher imageFetcher;
	private FileCache coverCache;

	private Drawable zanDrawable;
	private Drawable zanLightDrawable;
	/**
	 * Index in this list is adapter position minus 1, because the header occupies position 0.
	 */
	public List<CommentListItem> comments = new ArrayList<CommentListItem>();
	private Handler handler;

	private View headerView;
	private View footerView;

	private boolean loadingFlag = false;
	private MoreListener listener;
	private Chapter chapter;

	/**
	 * Keys are comment ids; a key's presence alone marks the comment as praised, and the value is
	 * not read here.
	 */
	private HashMap<Integer, LocalPraiseData> praisedMap = new HashMap<Integer, LocalPraiseData>();

	public void setListener(MoreListener listener) {
		this.listener = listener;
	}

	public boolean hasHeader(){
		return headerView != null;
	}

	public boolean hasFooter(){
		return footerView != null;
	}

	public View getHeaderView() {
		return headerView;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	public View getFooterView() {
		return footerView;
	}
	public void setFooterView(View footerView){
		this.footerView = footerView;
	}

	/**
	 * Header and footer holders wrap the externally set views instead of inflating; comment rows
	 * are inflated with attachToRoot false so the parent's layout params apply.
	 */
	public CommentHolder createCommentHolder(ViewGroup parent, int viewType) {

		CommentHolder holder = null;
		if (viewType == TYPE_FOOTER) {
			holder = new CommentHolder(footerView, TYPE_FOOTER);
		} else if (viewType == TYPE_COMMENT) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_comment, parent, false);
			holder = new CommentHolder(itemView, TYPE_COMMENT);
		} else {
			holder = new CommentHolder(headerView, TYPE_HEADER);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCommentHolder((CommentHolder)holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
		return createCommentHolder(parent, viewType);
	}

	public void bindCommentHolder(CommentHolder holder, int position) {
		// The header has nothing to bind.
		if (isHeaderPosition(position)) {
			return;
		}
		if (isFooterPosition(position)) {
			// The footer only wires its more button to this adapter's onClick.
			holder.moreView.setOnClickListener(this);
			return;
		}
		if (comments == null) {
			return;
		}
		// Position maps to comment index by subtracting the header, so position 3 binds
		// comments[2].
		CommentListItem data = comments.get(position - 1);
		holder.nameView.setText(data.getNickname());
		holder.timeView.setText(data.getSubmitTime());
		holder.commentView.setText(data.getContent());
		holder.parserView.setText(data.getCommentPraise()+"");
		// The tag stores the comment index so onClick can find the comment again.
		holder.parserView.setTag(position - 1);
		holder.parserView.setOnClickListener(this);

		// Every branch sets a drawable, so a recycled holder never keeps the previous row's
		// highlight.
		if (praisedMap.containsKey(data.getCommentId())) {
			holder.parserView.setCompoundDrawables(zanLightDrawable, null,
					null, null);
		} else {
			holder.parserView.setCompoundDrawables(zanDrawable, null, null,
					null);
		}
		// A null or empty avatar URL sets the default image directly, which also clears any avatar
		// left on a recycled holder.
		if (!DataTypeUtils.isEmpty(data.getFace())) {
			imageFetcher.loadBitmap(data.getFace(), holder.avatarView,
					R.mipmap.comment_face_default, false, coverCache);
		}else{
			holder.avatarView.setImageResource(R.mipmap.comment_face_default);
		}
	}

	public boolean isHeaderPosition(int pos) {
		return pos == 0;
	}

	/**
	 * With 4 comments, the footer is at position 5; with a null list, it is at position 1.
	 */
	public boolean isFooterPosition(int pos) {
		if (comments != null) {
			return pos == comments.size() + 1;
		}
		return pos == 1;
	}

	@Override
	public int getItemCount() {
		// The 2 accounts for the header and footer, so an empty comment list still shows both.
		return comments != null ? comments.size() + 2 : 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (isHeaderPosition(position)) {
			return TYPE_HEADER;
		}

		if (isFooterPosition(position)) {
			return TYPE_FOOTER;
		}

		return TYPE_COMMENT;
	}

	/**
	 * Bounds are set once here because setCompoundDrawables uses the drawable's existing bounds;
	 * both drawables are then shared by every row.
	 */
	public CommentAdapter(Context context, android.os.Handler handler) {
		this.context = context;
		this.imageFetcher = U17Comic.getInstance().getImageFetcher();
		coverCache = U17Comic.getInstance().getFileCache(
				"/u17dailycomic/cache/comicdetail");
		zanDrawable = context.getResources().getDrawable(
				R.mipmap.icon_list_item_comment_zan);
		zanDrawable.setBounds(0, 0, zanDrawable.getMinimumWidth(),
				zanDrawable.getMinimumHeight());
		zanLightDrawable = context.getResources().getDrawable(
				R.mipmap.icon_list_item_comment_zan_light);
		zanLightDrawable.setBounds(0, 0, zanLightDrawable.getMinimumWidth(),
				zanLightDrawable.getMinimumHeight());
		this.handler = handler;

	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id: the comment's praise count or the footer's more button.
		switch (v.getId()) {
		case R.id.comment_parser:
			Object tagIndex = v.getTag();
			TextView textView = (TextView) v;
			// The instanceof test already rejects a null tag.
			if (tagIndex != null && tagIndex instanceof Integer) {
				Integer index = (Integer) tagIndex;
				CommentListItem data = comments.get(index);

				// chapter comes from setData, which must have run before a praise tap.
				sendPraiseMessage(chapter.getChapterId(), data.getCommentId());
			}
			break;
		case R.id.comment_more:
			// A listener must be set through setListener before the more button is tapped.
			listener.onMoreClicked();
			break;
		default:
			break;
		}
	}

	/**
	 * Packs a fixed message code and a bundle of click type, chapter id and comment id, and sends
	 * it to the handler given at construction; whoever handles the message decides the outcome.
	 */
	private void sendPraiseMessage(int chapterId, int commentId) {
        Message message = new Message();
        message.what = 800001;

        Bundle bundle = new Bundle();

        bundle.putInt("clicktype", 3);
        bundle.putInt("chapterId", chapterId);
        bundle.putInt("commentid", commentId);
        message.setData(bundle);

        handler.sendMessage(message);
	}

	/**
	 * Set when a like request starts and cleared by PraiseListener on completion or error, so only
	 * one request is in flight at a time.
	 */
	boolean praising = false;

	private void requestPraise(int chapterId, int commentId) {
		if (!praising) {
			praising = true;
			ApiRequests.requestCommentLike(new PraiseListener(this), context, chapterId, commentId);
		}
	}

	/**
	 * A non-null praiseData replaces the praised map, while null keeps the previous one; the
	 * comments are always replaced, and they become empty when the chapter has none.
	 */
	public void setData(Chapter chapter, HashMap<Integer, LocalPraiseData> praiseData) {
		this.chapter = chapter;
		if (praiseData != null) {
			praisedMap = praiseData;
		}
		List<CommentListItem> chapterComment = chapter.getChapterComment();
		comments.clear();
		if (chapterComment != null) {
			comments.addAll(chapterComment);
		}
		
		notifyDataSetChanged();
	}

	/**
	 * news must not be null; the new comments go after the existing ones, and the footer moves
	 * after them.
	 */
	public void appendComments(List<CommentListItem> news) {
		comments.addAll(news);
		notifyDataSetChanged();
	}

	public interface MoreListener {
		void onMoreClicked();
	}
}
