/*
 * A dialog with an optional title, a message, an OK button and an optional cancel button, built
 * from one shared layout. The constructor strings, the text setters and setCustomContent only
 * store values. onCreate finds the views and then bindData copies those values into them, so all
 * of them must be set before the dialog is first created. A click on either button dismisses the
 * dialog before any listener runs: OK reaches both the ConfirmListener and the DialogInterface
 * listener, while cancel reaches only the latter.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.dailycomic.R;

public class ConfirmDialog extends CustomDialog implements View.OnClickListener {

    protected Context context;
    protected String titleString;
    protected String contentString;
    protected String okString;
    protected String cancelString;
    protected RelativeLayout contentLayout;
    protected View contentView;
    protected RelativeLayout.LayoutParams contentParams;
    protected TextView titleText;
    protected TextView messageText;
    protected TextView okButton;
    protected TextView cancelButton;
    private RelativeLayout bottomBar;
    protected ImageView bottomSegment;
    protected ImageView titleDivider;
    protected LinearLayout checkBoxLayout;
    protected TextView secondaryMessageText;
    protected CheckBox checkBox;

    /**
     * An empty or null cancel string hides the cancel button, and an empty or null title hides the
     * title row.
     */
    public ConfirmDialog(Context context, String title, String content,
            String ok, String cancel) {
        super(context);
        this.context = context;
        this.titleString = title;
        this.contentString = content;
        this.okString = ok;
        this.cancelString = cancel;
    }

    public ConfirmDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Leaves every string null, so unless the setters run before the first show, the title and
     * cancel button are hidden and the message is empty.
     */
    public ConfirmDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_base);

        contentLayout = (RelativeLayout) findViewById(R.id.id_fl_content);
        titleText = (TextView) findViewById(R.id.id_dialog_title);
        messageText = (TextView) findViewById(R.id.id_dialog_content_text);

        okButton = (TextView) findViewById(R.id.id_bt_dialog_ok);
        cancelButton = (TextView) findViewById(R.id.id_bt_dialog_cancel);
        bottomBar = (RelativeLayout) findViewById(R.id.id_rl_bottom);
        titleDivider = (ImageView) findViewById(R.id.id_title_seg);
        bottomSegment = (ImageView) findViewById(R.id.id_bottom_seg);
        checkBoxLayout = (LinearLayout) findViewById(R.id.id_dialog_checkbox_layout);
        secondaryMessageText = (TextView) findViewById(R.id.id_dialog_content_text);
        checkBox = (CheckBox) findViewById(R.id.id_dialog_checkbox);

        // Data is bound before listeners are attached, and both steps need every view found above
        // to be non-null.
        bindData();
        bindListeners();

    }

    /**
     * Any value other than BUTTON_POSITIVE, BUTTON_NEGATIVE included, yields the cancel button;
     * both fields are null until onCreate has run.
     */
    public TextView getButton(int which) {
        return (which == DialogInterface.BUTTON_POSITIVE) ? okButton
                : cancelButton;
    }

    /**
     * Only stores the view; bindData adds it when the dialog is created, so a call after creation
     * changes nothing on screen.
     */
    public void setCustomContent(View contentView,
            RelativeLayout.LayoutParams params) {
        this.contentView = contentView;
        this.contentParams = params;
    }

    public void setCustomContent(View contentView) {
        setCustomContent(contentView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    private void bindData() {
        messageText.setText(contentString);
        okButton.setText(okString);
        // TextUtils.isEmpty is true for null and for a zero-length string, so without cancel text
        // only the OK button shows and the bottom segment image is dropped too.
        if (TextUtils.isEmpty(cancelString)) {
            cancelButton.setVisibility(View.GONE);
            bottomSegment.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(titleString)) {
            titleText.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
            titleText.setText(titleString);
        } else {
            titleText.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        }
        cancelButton.setText(cancelString);
        // removeAllViews empties the content area first, so the custom view replaces what the
        // layout put there rather than stacking on it.
        if (contentView != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(contentView, contentParams);
        }
    }

    /**
     * Takes effect only if called before the dialog is created, since bindData reads the value
     * once in onCreate.
     */
    public void setTitleText(String title) {
        this.titleString = title;
    }

    public void setContentText(String content) {
        this.contentString = content;
    }

    /**
     * Both button setters write the same clickListener field, so the listener passed last is
     * called for both buttons.
     */
    public void setPositiveButton(String buttonText,
            DialogInterface.OnClickListener listener) {
        this.okString = buttonText;
        this.clickListener = listener;
    }

    public void setNegativeButton(String buttonText,
            DialogInterface.OnClickListener listener) {
        this.cancelString = buttonText;
        this.clickListener = listener;
    }

    @Override
    public void show() {
        super.show();

    }

    protected android.content.DialogInterface.OnClickListener clickListener;

    public static interface ConfirmListener {
        public void onConfirm();
    }

    protected ConfirmListener confirmListener;

    private void bindListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setConfirmListener(ConfirmListener l) {
        this.confirmListener = l;
    }

    /**
     * Dismisses before notifying. The which argument given to clickListener is the button's R.id
     * view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.id_bt_dialog_ok:
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
            if (clickListener != null) {
                clickListener.onClick(this, R.id.id_bt_dialog_ok);
            }
            break;
        // Cancel never reaches confirmListener, only clickListener.
        case R.id.id_bt_dialog_cancel:
            dismiss();
            if (clickListener != null) {
                clickListener.onClick(this, R.id.id_bt_dialog_cancel);
            }
            break;
        }
    }

    /**
     * bottomBar is assigned in onCreate, so this must run after the dialog has been created or it
     * throws a NullPointerException.
     */
    public void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

}
