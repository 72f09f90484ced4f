/*
 * Shared click handler for grid count views; it passes the tapped view and its id to the adapter's
 * callback and does nothing when none is set.
 */
package com.fenrotor.phone.ui.adapter;

import android.view.View;

class GridClickListener  implements View.OnClickListener{

    final ComicGridAdapter adapter;

    GridClickListener(ComicGridAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if(adapter.listener != null){
            adapter.listener.handleAction(v, v.getId());
        }
    }
}
