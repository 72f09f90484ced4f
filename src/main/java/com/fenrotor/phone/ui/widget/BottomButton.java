/*
 * A bottom-bar button built from an inflated icon and title. select and deselect switch the
 * selected state of both views and the title color between two color resources, and keep the
 * checked flag that isChecked reports.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.u17.dailycomic.R;

public class BottomButton extends LinearLayout {

    private ImageView icon;
    private TextView title;
    boolean checked = false;

    public BottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This method and setTitle, select and deselect are only usable once onFinishInflate has
     * looked up the child views; before that, icon and title are null.
     */
    public void setIcon(int resId){
        icon.setImageResource(resId);
    }

    public void select(){
        icon.setSelected(true);
        title.setSelected(true);
        title.setTextColor(getResources().getColor(R.color.main_state_checked));
        checked = true;
    }

    public void deselect(){
        icon.setSelected(false);
        title.setSelected(false);
        title.setTextColor(getResources().getColor(R.color.main_state_normal));
        checked = false;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setTitle(String text){
        title.setText(text);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookup is done here because the child views only exist once inflation has finished.
        // The inflated layout must contain both ids.
        icon = (ImageView)findViewById(R.id.iv_bottom_button);
        title = (TextView)findViewById(R.id.tv_bottom_button);
    }
}
