/*
 * Click handler for the update list's share footer. It switches the fragment's share image to the
 * shared icon and passes the click on to the host activity through one of two callback interfaces.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Activity;
import android.view.View;

import com.fenrotor.phone.listener.OnPositionCallback;
import com.u17.dailycomic.R;

class ShareClickListener implements android.view.View.OnClickListener {
    final UpdateListRecyclerItemFragment.ShareFooterViewHolder holder;
    final UpdateListRecyclerItemFragment fragment;
    final Activity mActivity;

    /**
     * The activity is passed in apart from the fragment, and onClick tests that object for the two
     * interfaces.
     */
    ShareClickListener(UpdateListRecyclerItemFragment.ShareFooterViewHolder sharefooterviewholder, UpdateListRecyclerItemFragment fragment, Activity activity) {
        holder = sharefooterviewholder;
        this.fragment = fragment;
        mActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // Acts only if the host activity implements OnPositionCallback (the tab screens) or
        // ShareListener (the older MainActivity); otherwise the click is ignored.
        if (mActivity instanceof OnPositionCallback) {
            // If the activity implements both interfaces, only this branch runs. It passes the
            // clicked view with R.id.ivShareApp as the action id.
            fragment.sharelayout.setImageDrawable(fragment.getResources().getDrawable(R.mipmap.icon_app_shared));
            ((OnPositionCallback) mActivity).handleAction(view, R.id.ivShareApp);
        } else if (mActivity instanceof UpdateListRecyclerItemFragment.ShareListener) {
            fragment.sharelayout.setImageDrawable(fragment.getResources().getDrawable(R.mipmap.icon_app_shared));
            ((UpdateListRecyclerItemFragment.ShareListener) mActivity).onShareClicked();
        }
    }
}
