/*
 * Full-screen overlay shown over the reader while a comic loads, with three states: a spinning
 * loading animation, a load-failed image that can be tapped, and a plain text message. onStart
 * attaches it to the parent given at construction. onStop hides it and starts a fade-out whose
 * listener later detaches it and finishes the base stop. Back and retry taps reach the activity
 * through the menu click listener set by setOnMenuClickListener. The loading flag records whether
 * the spinner state is showing, and while it is set retry taps are ignored.
 */
package com.fenrotor.phone.ui.widget.comment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.core.util.ContextUtil;
import com.fenrotor.phone.ui.ComicReadActivity;
import com.u17.dailycomic.R;

public class LoadingView extends ReadBaseView {

    private final static String TAG = LoadingView.class.getSimpleName();

    /**
     * The overlay attaches to this parent in onStart and is removed from it when the fade-out
     * ends; package-visible so LoadingAnimationListener can reach it.
     */
    ViewGroup parentView = null;
    private ImageView loadingImage;

    private FrameLayout refreshLayout;
    private TextView infoText;

    /**
     * Read at tap time by BackClickListener and RetryClickListener; taps do nothing while it is
     * null.
     */
    ComicReadActivity.ReadClickListener menuClickListener;

    private ImageView loadingCenterImage;
    private ImageView loadFailedImage;

    private ImageView backButton;
    private AnimationDrawable loadingAnimation;

    private Context context = null;
    /**
     * Set by showLoading and cleared by showLoadFailed and showMessage; RetryClickListener checks
     * it.
     */
    boolean loading = false;

    private Animation fadeOutAnimation;

    private int maxProgress = 100;
    /**
     * Set by LoadingAnimationListener for the duration of the fade-out.
     */
    boolean animating = false;

    private int retryCount = 0;

    private int fadeDelay = 20;

    public LoadingView(Context context, ViewGroup parent) {
        super(context);
        this.context = context;
        this.parentView = parent;
        initViews();
    }

    /**
     * Inflates the layout into this view and wires the spinner drawable, the retry, back and
     * fade-out listeners. It then shows the loading state, so a new overlay starts out spinning.
     */
    private void initViews() {
        LayoutInflater inflate = ContextUtil.getLayoutInflater(getContext());
        View loadingLayout = inflate.inflate(R.layout.ui_read_loading, this);
        ImageView back = (ImageView) loadingLayout.findViewById(R.id.id_back_bt);
        back.setImageResource(R.mipmap.ic_back);

        refreshLayout = (FrameLayout) findViewById(R.id.id_refresh_image_layout);
        loadingCenterImage = (ImageView) findViewById(R.id.loading_center_iv);
        loadingCenterImage.setImageResource(R.anim.loading_anim);
        // The cast holds because the center image was just given the loading_anim resource; its
        // frames are started in showLoading.
        loadingAnimation = (AnimationDrawable) loadingCenterImage.getDrawable();

        loadingImage = (ImageView) findViewById(R.id.id_loading_iv);
        infoText = (TextView) findViewById(R.id.id_tv_info);
        loadFailedImage = (ImageView) findViewById(R.id.ivLoadFailed);
        loadFailedImage.setOnClickListener(new RetryClickListener(this));
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new LoadingAnimationListener(this));
        // Every view showLoading touches is assigned above this point, which it needs.
        showLoading();
        backButton = (ImageView) findViewById(R.id.id_back_bt);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new BackClickListener(this));
    }

    public void setOnMenuClickListener(ComicReadActivity.ReadClickListener clickListener) {
        this.menuClickListener = clickListener;
    }

    public void showLoading() {
        refreshLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
        loadingCenterImage.setVisibility(View.VISIBLE);
        loadFailedImage.setVisibility(View.GONE);
        // Stopping first makes a repeated showLoading restart the frame animation from its first
        // frame rather than leave a running one as is.
        loadingAnimation.stop();
        loadingAnimation.start();
        infoText.setVisibility(View.VISIBLE);
        infoText.setText("漫画加载中,请稍候...");
        loading = true;
    }

    /**
     * Switches to the failed state: the spinner area and info text are hidden and the tappable
     * failed image is shown; clearing loading lets retry taps through.
     */
    public void showLoadFailed(String info) {
        refreshLayout.setVisibility(View.GONE);
        loadingCenterImage.setAnimation(null);
        loadingImage.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
        loadFailedImage.setVisibility(View.VISIBLE);
        loading = false;
    }

    /**
     * Leaves only the text visible, hiding the spinner area, loading image and failed image.
     */
    public void showMessage(String message) {
        refreshLayout.setVisibility(View.GONE);
        loadingCenterImage.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        loadFailedImage.setVisibility(View.GONE);
        infoText.setVisibility(View.VISIBLE);
        infoText.setText(message);
        loading = false;
    }


    /**
     * Adds this view to parentView filling it. It must not be called again before the fade-out has
     * removed the view, because addView rejects a child that already has a parent.
     */
    @Override
    public void onStart() {
        super.onStart();
        setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        parentView.addView(this, params);
    }

    /**
     * The base stop runs at once. The removal from the parent happens only when the fade-out ends,
     * through LoadingAnimationListener, which then calls the base stop a second time.
     */
    @Override
    public void onStop() {
        super.onStop();
        setVisibility(View.GONE);
        this.startAnimation(fadeOutAnimation);
    }

    @Override
    public void onSaveState(Bundle state) {

    }


    @Override
    public void onDestroy() {

    }

    /**
     * Gives LoadingAnimationListener access to ReadBaseView.onStop without going through this
     * class's override, which would hide the view and start the fade again.
     */
    void callSuperOnStop() {
        super.onStop();
    }
}
