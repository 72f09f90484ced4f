/*
 * Holds one update list row and fixes its layout at construction. The line-2 button and check
 * layout are hidden and the layout with the comment and recommend counts is shown, so bind only
 * fills text, images and the hot flag. Row clicks go through UpdateListClickForwarder to the
 * listener that UpdateListAdapter.createViewHolder sets.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.phone.ui.adapter.binder.UpdateListAdapter.ItemClickListener;
import com.u17.dailycomic.R;

public class UpdateListViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = UpdateListViewHolder.class.getSimpleName();

    public UpdateListViewHolder(View itemView) {
        super(itemView);

        // The forwarder reads the listener at click time, so clicks that come before setListener
        // are ignored.
        itemView.setOnClickListener(new UpdateListClickForwarder(this));

        line1View = (TextView) itemView.findViewById(R.id.ui_list_item_line1);
        coverView = (ImageView) itemView.findViewById(R.id.ui_list_item_image_view);

        // UpdateListAdapter.bind decides this flag's visibility for each item.
        hotFlag = (ImageView) itemView.findViewById(R.id.flag_hot);

        line2ButtonView = (TextView) itemView.findViewById(R.id.ui_list_item_line2_button);
        // UpdateListAdapter.bind does not change these visibilities, so they stay as set here for
        // every item the holder shows.
        line2ButtonView.setVisibility(View.GONE);
        line2View = (TextView) itemView.findViewById(R.id.ui_list_item_line2);
        line3View = (TextView) itemView.findViewById(R.id.ui_list_item_line3);

        checkLayout = (RelativeLayout) itemView.findViewById(R.id.ui_list_item_check_layout);
        checkLayout.setVisibility(View.GONE);

        commentRecommendLayout = (RelativeLayout) itemView
                .findViewById(R.id.ui_list_item_comment_recommend_layout);
        commentRecommendLayout.setVisibility(View.VISIBLE);
        recommendCountView = (TextView) itemView.findViewById(R.id.recommend_count);
        commentCountView = (TextView) itemView.findViewById(R.id.comment_count);
    }

    private final TextView line1View;
    private final ImageView coverView;
    private final ImageView hotFlag;

    private final TextView line2ButtonView;
    private final TextView line2View;
    private final TextView line3View;
    private final RelativeLayout checkLayout;
    private final RelativeLayout commentRecommendLayout;
    private final TextView recommendCountView;
    private final TextView commentCountView;

    public TextView getLine1() {
        return this.line1View;
    }

    public TextView getLine2() {
        return this.line2View;
    }

    public TextView getLine3() {
        return this.line3View;
    }

    public ImageView getCover() {
        return this.coverView;
    }

    public ImageView getHotFlag() {
        return hotFlag;
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public TextView getCommentCount() {
        return commentCountView;
    }

    public TextView getRecommendCount() {
        return recommendCountView;
    }

    /**
     * Package-private so UpdateListClickForwarder can read it.
     */
    ItemClickListener listener;
}
