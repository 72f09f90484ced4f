/*
 * Reacts to scroll-state changes of the page list. On state 0, it re-enables work, drops
 * unreferenced fetch tasks if the previous state was 2 and lastPosition's magnitude exceeds 2,
 * then loads row heightState and its neighbours, with lastPosition's sign giving direction, and
 * sends 9001. States 1, 2 and 3 send 9002, and 2 and 3 also disable work.
 */
package com.fenrotor.phone.ui.adapter;

import com.fenrotor.phone.ui.widget.read.ListImageView;

class ScrollHandler implements  ListImageView.OnScrollListener{
    final PageAdapter pageAdapter;

    ScrollHandler(PageAdapter pageadapter) {
        pageAdapter = pageadapter;
    }

    @Override
    public void onStateChanged(ListImageView recyclerView, int newState, int heightState, int lastPosition) {
        if (newState == 0) {
            pageAdapter.workEnabled = true;
            if (pageAdapter.scrollState == 2) {
                if (Math.abs(lastPosition) > 2) {
                    pageAdapter.imageFetcher.clearNoReferenceTasks();
                }
            }

            if (Math.abs(lastPosition) >= 1) {
                pageAdapter.loadImage(heightState, true, lastPosition > 0);
                pageAdapter.preloadAround(heightState, lastPosition > 0);
            }
            if (pageAdapter.handler != null) {
                pageAdapter.handler.sendEmptyMessage(9001);
            }
        } else if (newState == 2 || newState == 3 || newState == 1) {
            if (newState != 1) {
                pageAdapter.workEnabled = false;
            }
            if (pageAdapter.handler != null) {
                pageAdapter.handler.sendEmptyMessage(9002);
            }
        }
        // Saved last, so the state-0 branch sees the state that came before the stop.
        pageAdapter.scrollState = newState;
    }
}
