/*
 * Holds one comment row: name, circular avatar, comment, time and parser text. Row clicks go
 * through CommentClickForwarder and parser clicks through CommentParserClickForwarder. Both read
 * the listener set by setListener and do nothing until it is set.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.phone.ui.adapter.binder.CommentAdapter.CommentActionListener;
import com.fenrotor.phone.ui.widget.CircleImageView;
import com.u17.dailycomic.R;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = CommentViewHolder.class.getSimpleName();

    public CommentViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(new CommentClickForwarder(this));

        nameView = (TextView) itemView.findViewById(R.id.comment_name);

        // The layout must provide comment_image as a CircleImageView and also comment_parser,
        // since both are used right after lookup.
        avatarView = (CircleImageView) itemView.findViewById(R.id.comment_image);
        avatarView.setCricleSide(false);

        commentView = (TextView) itemView.findViewById(R.id.comment_comment);
        timeView = (TextView) itemView.findViewById(R.id.comment_time);

        parserView = (TextView) itemView.findViewById(R.id.comment_parser);
        parserView.setOnClickListener(new CommentParserClickForwarder(this));
    }

    private final TextView nameView;
    private final CircleImageView avatarView;
    private final TextView commentView;
    private final TextView timeView;
    private final TextView parserView;

    public TextView getNameView() {
        return this.nameView;
    }

    public TextView getCommentView() {
        return this.commentView;
    }

    public TextView getTimeView() {
        return this.timeView;
    }

    public ImageView getAvatarView() {
        return this.avatarView;
    }

    public TextView getParserView() {
        return this.parserView;
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private so the forwarders in this package can read it at click time. A later
     * setListener therefore also takes effect for existing holders.
     */
    CommentActionListener listener;
}
