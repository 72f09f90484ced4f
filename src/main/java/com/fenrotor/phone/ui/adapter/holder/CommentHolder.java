package com.fenrotor.phone.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenrotor.phone.ui.widget.CircleImageView;
import com.u17.dailycomic.R;

/**
 * Which fields are filled depends on type. With 3 only moreView is set, with 2 the comment fields
 * are set, and with anything else only titleView is set. The fields that are not set stay null.
 */
public class CommentHolder extends RecyclerView.ViewHolder{

    public CommentHolder(View itemView, int type){
        super(itemView);
        
        if(type == 3){
        	moreView = (TextView) itemView.findViewById(R.id.comment_more);
        }else if(type == 2){
        	nameView = (TextView) itemView.findViewById(R.id.comment_name);
        	timeView = (TextView) itemView.findViewById(R.id.comment_time);
        	commentView = (TextView) itemView.findViewById(R.id.comment_comment);
        	parserView = (TextView) itemView.findViewById(R.id.comment_parser);
        	avatarView = (CircleImageView) itemView.findViewById(R.id.comment_image);
        	avatarView.setCricleSide(false);
        }else{
        	titleView = (TextView) itemView.findViewById(R.id.comment_title);
        }
    }

    public TextView titleView;
    public TextView moreView;
    
    public TextView nameView;
    public TextView timeView;
    public TextView commentView;
    public TextView parserView;
    public CircleImageView avatarView;
}
