/*
 * UI-thread runnable that hands a praise list to the detail adapter, reaching the activity through
 * the listener that posted it.
 */
package com.fenrotor.phone.ui;

import java.util.List;

class PraiseListUpdater
    implements Runnable
{
    final List items;
    final PraiseListListener listener;

    PraiseListUpdater(PraiseListListener listener, List items)
    {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void run() {
        listener.activity.adapter.setPraiseItems(this.items);
    }
}
