/*
 * Shows either a looping loading animation with a message or an error image with a message, all
 * inflated from ui_read_loading into this view. init shows the loading state at once, and callers
 * then move between states with showLoading, showLoadingWithText and showStatus (or
 * showErrorWithDefault), each of which writes the shared state field. The click handler on
 * refresh_layout reads that field. So a tap restarts loading and reaches the caller's listener
 * only while a retry or network error is shown.
 */
package com.fenrotor.phone.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.u17.dailycomic.R;

/**
 * Description: 加载提示控件
 */
public class RefreshableProgressBar extends RelativeLayout {
    /**
     * Values kept in state: showLoading and showLoadingWithText set 0, and showStatus stores
     * whatever tag it is given; only -1 and -2 let a tap on refresh_layout through.
     */
    public final static int STATE_SUCCESS = 1;
    public final static int STATE_NORMAL = 0;
    public final static int STATE_ERROR_RETRY = -1;
    public final static int STATE_ERROR_NETWORK = -2;
    public final static int STATE_ERROR_EMPTY = -3;
    public final static int STATE_ERROR_CUSTOM = -4;

    /**
     * Container shown with the loading animation and hidden by showStatus.
     */
    public FrameLayout refreshImageLayout;

    private ImageView loadingImage;
    // loading动画
    private AnimationDrawable loadingAnimation;
    private ImageView errorImage;
    private LinearLayout refreshLayout;
    // 加载状态text;
    private TextView infoText;
    private LayoutInflater inflater;
    /**
     * The caller's listener. It is called from refresh_layout's handler with refresh_layout as the
     * view, not from taps on this whole view.
     */
    OnClickListener clickListener;
    int state = STATE_NORMAL;

    /**
     * Default message, read once from R.string.loading. showLoadingWithText does not change it, so
     * the next showLoading shows this text again.
     */
    private String loadingText;

    private Context context;

    /**
     * Calls the superclass constructor directly and then init, so the layout is inflated into
     * this view once.
     */
    public RefreshableProgressBar(Context context) {
        super(context);
        init(context);
    }

    public RefreshableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Stores the listener instead of passing it to the superclass, so this view itself is not made
     * clickable through it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadingText = context.getString(R.string.loading);
        this.context = context;
        initViews();
        // Starts every new instance in the loading state with the animation running.
        showLoading();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views directly to this RelativeLayout.
        inflater.inflate(R.layout.ui_read_loading, this);
        loadingImage = (ImageView) findViewById(R.id.loading_center_iv);
        // The cast on the next line needs loading_anim to inflate to an AnimationDrawable.
        loadingImage.setImageResource(R.anim.loading_anim);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        errorImage = (ImageView) findViewById(R.id.ivLoadError);
        refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
        infoText = (TextView) findViewById(R.id.id_tv_info);
        refreshImageLayout = (FrameLayout) findViewById(R.id.id_refresh_image_layout);
        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the retry and network error states hand a tap on, as a tap on refresh_layout,
                // the id the listeners switch on. Because showLoading sets STATE_NORMAL first,
                // further taps do nothing until the next error.
                if (state == STATE_ERROR_RETRY || state == STATE_ERROR_NETWORK) {
                    showLoading();
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void showLoading() {
        errorImage.setVisibility(View.GONE);
        refreshImageLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);

        // Stopping first makes start run the frames again from the beginning even if the animation
        // was already running.
        loadingAnimation.stop();
        loadingAnimation.start();
        infoText.setText(loadingText);
        state = STATE_NORMAL;
    }

    public void showLoadingWithText(String text) {
        errorImage.setVisibility(View.GONE);
        refreshImageLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(text);
        loadingAnimation.stop();
        loadingAnimation.start();
        state = STATE_NORMAL;
    }

    public void showErrorWithDefault(String text, int stateTag) {
        // The -1 image is only read by the custom case, so the other states keep their own fixed
        // images.
        showStatus(text, stateTag, -1);
    }

    public void showStatus(String text, int stateTag, int imageres) {
        refreshImageLayout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        errorImage.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.VISIBLE);
        // The tag is stored before the switch. A value with no case, such as STATE_SUCCESS, still
        // shows the error image view with whatever image and text it held before, and the
        // animation is still stopped.
        state = stateTag;
        switch (stateTag) {
            // The empty state reuses the network error image; its text is the caller's, if any.
            case STATE_ERROR_EMPTY:
                errorImage.setImageResource(R.mipmap.loading_error_network);
                infoText.setText(TextUtils.isEmpty(text) ? getContext().getResources().getString(R.string.loading_error_empty) : text);
                break;

            case STATE_ERROR_RETRY:
                errorImage.setImageResource(R.mipmap.loading_error_retry);
                // Retry and network states ignore text and show their own string resources.
                infoText.setText(getContext().getResources().getString(R.string.loading_error_retry));
                break;

            case STATE_ERROR_NETWORK:
                errorImage.setImageResource(R.mipmap.loading_error_network);
                infoText.setText(getContext().getResources().getString(R.string.loading_error_network));
                break;

            case STATE_ERROR_CUSTOM:
                errorImage.setImageResource(imageres);
                infoText.setText(text);
                break;
        }
        loadingAnimation.stop();
    }

    @Deprecated
    public void setProgressBarImage(int resId) {
        loadingImage.setImageResource(resId);
    }
}
