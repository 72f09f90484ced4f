package com.fenrotor.phone.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotor.phone.ui.widget.CircleImageView;
import com.u17.dailycomic.R;

/**
 * One holder class serves the header, comment and footer rows. Which fields are filled depends on
 * type. With 3 only moreView is set, with 2 the comment fields are set, and with anything else only
 * titleView is set. The fields that are not set stay null.
 * A comment row's text and avatar are looked up under either version's ids.
 */
public class CommentHolder extends RecyclerView.ViewHolder{

    public CommentHolder(View itemView, int type){
        super(itemView);
        this.root = itemView;
        this.type = type;
        if(type == 3){
        	moreView = (TextView) itemView.findViewById(R.id.comment_more);
        }else if(type == 2){
        	nameView = (TextView) itemView.findViewById(R.id.comment_name);
        	timeView = (TextView) itemView.findViewById(R.id.comment_time);
        	commentView = (TextView) itemView.findViewById(R.id.comment_comment);
        	if (commentView == null) commentView = (TextView) itemView.findViewById(R.id.comment);
        	parserView = (TextView) itemView.findViewById(R.id.comment_parser);
        	avatarView = (ImageView) itemView.findViewById(R.id.comment_image);
        	if (avatarView == null) avatarView = (ImageView) itemView.findViewById(R.id.comment_avatar);
        	if (avatarView instanceof CircleImageView) ((CircleImageView) avatarView).setCricleSide(false);
        }else{
        	titleView = (TextView) itemView.findViewById(R.id.comment_title);
        }
    }

    public final View root;
    int type;

    public TextView titleView;
    public TextView moreView;
    
    public TextView nameView;
    public TextView timeView;
    public TextView commentView;
    public TextView parserView;
    public ImageView avatarView;
}
