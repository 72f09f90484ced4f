/*
 * Runs a pull-gesture refresh by calling the host's onLoadStart(true, false), and does nothing
 * while the host is already loading.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.phone.ui.PullToRefreshView;

class PullRefreshListener implements PullToRefreshView.OnRefreshListener {
    final BaseRecyclerFragment host;

    PullRefreshListener(BaseRecyclerFragment baseRecyclerFragment) {
        host = baseRecyclerFragment;
    }

    @Override
    public void onRefresh() {
        if (!host.isLoading) {
            host.onLoadStart(true, false);
            host.isLoading = true;
        }
    }
}
