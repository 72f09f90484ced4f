/*
 * Shared click handler for count views; it passes the tapped view's tag, which is the bound item,
 * and the view id to the adapter's callback when one is set.
 */
package com.fenrotor.phone.ui.adapter;

import android.view.View;

class RecyclerClickListener implements View.OnClickListener{

    final ComicRecyclerAdapter adapter;

    RecyclerClickListener(ComicRecyclerAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener != null){
            adapter.listener.handleAction(v.getTag(), v.getId());
        }
    }
}
