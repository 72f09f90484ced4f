/*
 * Toolbar navigation handler that calls the tucao edit fragment's onReturn, which deletes the
 * saved image and finishes the activity with the result.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class ToolbarBackClickListener implements View.OnClickListener {
    final TucaoAddFragment fragment;

    ToolbarBackClickListener(TucaoAddFragment tucaoaddfragment) {
        fragment = tucaoaddfragment;
    }

    @Override
    public void onClick(View view) {
        fragment.onReturn();
    }
}
