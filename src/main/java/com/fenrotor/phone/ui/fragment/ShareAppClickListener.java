/*
 * Handles the share-app button in RecommendFragment's ShareAppViewHolder: with an
 * OnPositionCallback host it switches the button to the shared icon, then passes the clicked view
 * to the host with the share-app id.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.fenrotor.phone.listener.OnPositionCallback;
import com.u17.dailycomic.R;

class ShareAppClickListener implements View.OnClickListener {
    final RecommendFragment.ShareAppViewHolder holder;
    final RecommendFragment owner;
    final Activity activity;

    ShareAppClickListener(RecommendFragment.ShareAppViewHolder shareAppViewHolder, RecommendFragment recommendFragment, Activity activity) {
        this.holder = shareAppViewHolder;
        this.owner = recommendFragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Without such a host the click changes nothing, not even the icon.
        if (this.activity instanceof OnPositionCallback) {
            this.holder.shareButton.setImageDrawable(this.owner.getResources().getDrawable(R.mipmap.icon_app_shared));
            ((OnPositionCallback) this.activity).handleAction(view, R.id.ivShareApp);
        }
    }
}
