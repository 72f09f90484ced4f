/*
 * One settings row built from ui_setting_view: an optional left icon, a title, a description that
 * hides itself when empty, a checkbox and a divider. The XML constructor reads its app-namespace
 * attributes and fills the row, and setChecked then swaps the description between the on and off
 * texts. initView must run before any setter, as it finds the views they use.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.dailycomic.R;

public class SettingView extends RelativeLayout {

    private TextView titleText;
    private TextView descText;
    private CheckBox checkBox;
    private View divider;
    private boolean hideDivider = false;
    private ImageView icon;
    private String descOn;
    private String descOff;
    private int iconRes;

    public SettingView(Context context) {
        super(context);
        initView(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        // Attributes are read by raw name from the app namespace. Missing ones give null strings,
        // false for hide_divide and -1 for left_icon, which setIcon treats as no icon.
        String title = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "svTitle");
        descOn = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "desc_on");
        descOff = attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "desc_off");
        hideDivider = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "hide_divide", false);
        iconRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto","left_icon",-1);
        setIcon(iconRes);
        setTitle(title);
        // The description starts as the off text, whatever state the checkbox starts in.
        setDesc(descOff);
        setHideDivide(hideDivider);
    }

    /**
     * This constructor applies no attributes, so descOn and descOff stay null.
     */
    public SettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void setIcon(int resId){
    	if(resId!=-1){
    		icon.setImageResource(resId);
    	}else{
    		icon.setImageDrawable(null);
    	}
    }
    
    private void setHideDivide(boolean hide){
        if(hide){
            divider.setVisibility(View.GONE);
        }else{
        	divider.setVisibility(View.VISIBLE);
        }
    }
    
    public void setCheckBoxVisibility(int visiBility){
    	if(checkBox.getVisibility() != visiBility){
    		checkBox.setVisibility(visiBility);
    	}
    }
    
    public void initView(Context context) {
        View.inflate(context, R.layout.ui_setting_view, this);
        titleText = (TextView) findViewById(R.id.id_ui_setting_title);
        descText = (TextView) findViewById(R.id.id_ui_setting_description);
        checkBox = (CheckBox) findViewById(R.id.id_ui_setting_cb_state);
        divider = findViewById(R.id.id_ui_setting_divide);
        icon = (ImageView) findViewById(R.id.id_ui_setting_iv);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setDesc(String desc) {
        if(TextUtils.isEmpty(desc)) {
            descText.setVisibility(GONE);
        } else {
            descText.setVisibility(VISIBLE);
            descText.setText(desc);
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
    	// A hidden checkbox keeps its old checked value, so isChecked may then differ from the
    	// argument while the description below still changes.
    	if(checkBox.getVisibility() == View.VISIBLE){
    		checkBox.setChecked(checked);
    	}
        if(checked) {
            // With descOn or descOff null, as after the one- or three-argument constructor,
            // setDesc hides the description.
            setDesc(descOn);
        } else {
            setDesc(descOff);
        }
    }

}
