/*
 * Fragment with no layout resource that loads its data lazily. It calls loadDataIfNull only when
 * it is both visible to the user and resumed, and it checks this from both callbacks because the
 * visibility hint and the resume can arrive in either order.
 */
package com.fenrotor.phone.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmptyLayoutFragment extends BaseFragment {

    LinearLayout linearLayout;
    TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean isInflateFromXml() {
        // Returning false makes BaseFragment.onCreateView use createView, which here is the base
        // default.
        return false;
    }
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void findViewById() {
    }

    @Override
    protected void setUpListener() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before resume is ignored here and is picked up by onResume instead.
        if(isVisibleToUser && isResumed()) {
            loadDataIfNull();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getUserVisibleHint()) {
            loadDataIfNull();
        }
    }
}
