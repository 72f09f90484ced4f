/*
 * Base for reader views that keeps two lifecycle flags, created and started. onCreate and onStart
 * set them and onStop clears started. Subclasses can also set them directly through setCreate and
 * setVisible. Resume and pause do nothing here, and getActivity casts the view's context to
 * BaseActivity.
 */
package com.fenrotor.phone.ui.widget.comment;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.fenrotor.phone.ui.BaseActivity;

/**
 * 阅读界面基类，主要用于统一管理生命周期
 */
public abstract class ReadBaseView extends LinearLayout implements ReadLifecycle {


    protected static final int TRANSITION_DURATION = 600;
    protected static final Long FADE_DURATION = 200L;

    private boolean created = false;
    private boolean started = false;

    public ReadBaseView(Context context) {
        super(context);
    }

    protected void setCreate(boolean create) {
        created = create;
    }

    @Override
    public void onCreate(Bundle savedState) {
        created = true;
    }

    protected BaseActivity getActivity() {
        // Throws ClassCastException when the view was built with a context that is not a
        // BaseActivity.
        return (BaseActivity) getContext();
    }

    @Override
    public void onStart() {
        // Repeated starts leave started true; only onStop or setVisible(false) clears it.
        if (!started) {
            started = true;
        }
    }


    @Override
    public void onStop() {
        started = false;
    }

    /**
     * Sets the same started flag that isStarted reports.
     */
    protected void setVisible(boolean visible) {
        started = visible;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isCreated() {
        return created;
    }


}
