/*
 * Holds a list row with a cover, a check box and several text lines, and adds click handling for
 * the line-2 button. The two constructors take their arguments in different orders and wire clicks
 * differently. The first registers the row click and long click and sends button taps through the
 * base class's onClick. The second registers only the long click on the row and routes button taps
 * through ItemClickForwarder, so plain row taps are not reported there.
 */
package com.fenrotor.phone.ui.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.phone.listener.OnItemClickListener;
import com.fenrotor.phone.listener.OnViewPositionCallback;
import com.u17.dailycomic.R;

public class ComicItemViewHolder extends BaseItemViewHolder {

    private ImageView coverImage;
    private TextView line1;
    private RelativeLayout checkLayout;
    private CheckBox checkBox;
    private TextView line2;
    private TextView line3;
    private TextView line2Button;
    private ImageView line2Icon;
    private TextView line4;

    public ComicItemViewHolder(View itemView, OnItemClickListener clickListener,
            OnViewPositionCallback longClickListener) {
        super(itemView, clickListener, longClickListener);

        // initViews must run before the button listener is set, or line2Button is still null.
        initViews();

        // A button tap reaches the same onClick as a row tap and reports the adapter position,
        // with the button as the view.
        line2Button.setOnClickListener(this);
    }

    public ComicItemViewHolder(View itemView, OnViewPositionCallback longClickListener,
            OnItemClickListener clickListener) {
        super(itemView, longClickListener);

        // Assigned here because the base constructor for long clicks only takes no click listener.
        // In this constructor the field feeds only the button forwarder.
        this.clickListener = clickListener;

        initViews();

        // ItemClickForwarder reports getPosition instead of the adapter position.
        line2Button.setOnClickListener(new ItemClickForwarder(this));
    }

    private void initViews() {
        coverImage = (ImageView) itemView
                .findViewById(R.id.ui_list_item_image_view);
        line1 = (TextView) itemView.findViewById(R.id.ui_list_item_line1);
        checkLayout = (RelativeLayout) itemView.findViewById(R.id.ui_list_item_check_layout);
        checkBox = (CheckBox) itemView.findViewById(R.id.ui_list_item_check_box);
        line2 = (TextView) itemView.findViewById(R.id.ui_list_item_line2);
        line3 = (TextView) itemView.findViewById(R.id.ui_list_item_line3);
        line2Button = (TextView) itemView
                .findViewById(R.id.ui_list_item_line2_button);
        line2Icon = (ImageView) itemView.findViewById(R.id.ui_list_item_line2_icon);
        line4 = (TextView) itemView.findViewById(R.id.ui_list_item_line4);
    }

    public ImageView getCoverImage() {
        return this.coverImage;
    }

    public TextView getLine1() {
        return this.line1;
    }

    public TextView getLine2() {
        return this.line2;
    }

    public TextView getLine3() {
        return this.line3;
    }

    public TextView getLine2Button() {
        return this.line2Button;
    }

    public CheckBox getCheckBox() {
        return this.checkBox;
    }

    public RelativeLayout getCheckLayout() {
        return this.checkLayout;
    }

    public ImageView getLine2Icon() {
        return this.line2Icon;
    }

    public TextView getLine4() {
        return this.line4;
    }
}
