/*
 * Holds the views of a chapter row, looked up once by id in the constructor: the comic name, the
 * chapter icon and chapter name, and the share, praise and comment text. It registers no
 * listeners, and callers reach the views through the getters.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.dailycomic.R;

public class ComicChapterViewHolder extends RecyclerView.ViewHolder {
	public ComicChapterViewHolder(View itemView) {
		super(itemView);

		// The lookups expect these ids in the inflated layout. A missing id leaves its field null,
		// and the matching getter then returns null.
		comicNameView = ((TextView) (itemView
				.findViewById(R.id.tvComicName)));
		chapterIconView = ((ImageView) (itemView
				.findViewById(R.id.ivChapterIcon)));
		chapterNameView = ((TextView) (itemView
				.findViewById(R.id.tvChapterName)));
		shareView = ((TextView) (itemView
				.findViewById(R.id.tvShare)));
		praiseView = ((TextView) (itemView
				.findViewById(R.id.tvPraise)));
		commentView = ((TextView) (itemView
				.findViewById(R.id.tvComment)));
	}

	private TextView comicNameView;
	private ImageView chapterIconView;
	private TextView chapterNameView;
	private TextView shareView;
	private TextView commentView;
	private TextView praiseView;

	public TextView getComicName() {
		return this.comicNameView;
	}

	public ImageView getChapterIcon() {
		return this.chapterIconView;
	}

	public TextView getChapterName() {
		return this.chapterNameView;
	}

	public TextView getCommentView() {
		return this.commentView;
	}
	
	public TextView getShareView() {
		return this.shareView;
	}
	
	public TextView getPraiseView() {
		return this.praiseView;
	}
}
