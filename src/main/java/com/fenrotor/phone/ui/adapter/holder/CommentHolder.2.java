package com.fenrotor.phone.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.u17.dailycomic.R;

/**
 * One holder class serves the header, comment and footer rows. findViewById returns null for views
 * a row's layout lacks, so only the fields for that row type can be used.
 */
public class CommentHolder extends RecyclerView.ViewHolder {

	public final View root;

	public final TextView nameView;
	public final TextView timeView;
	public final TextView commentView;
	public final ImageView avatarView;
	public final TextView parserView;
	public final TextView moreView;
	int type;

	public CommentHolder(View root, int type) {
		super(root);

		this.type = type;
		this.root = root;
		nameView = (TextView) root.findViewById(R.id.comment_name);
		timeView = (TextView) root.findViewById(R.id.comment_time);
		commentView = (TextView) root.findViewById(R.id.comment);
		avatarView = (ImageView) root.findViewById(R.id.comment_avatar);
		parserView = (TextView) root.findViewById(R.id.comment_parser);
		moreView = (TextView) root.findViewById(R.id.comment_more);

	}

}
