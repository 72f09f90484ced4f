/*
 * Click handler that forwards any click on its view to the edit fragment's onReturn, which decides
 * what going back does.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class ImageEditReturnListener implements View.OnClickListener {
    
    private TucaoImageEditFragment editFragment;

    ImageEditReturnListener(TucaoImageEditFragment pEditFragment) {
        editFragment = pEditFragment;
    }
    
    @Override
    public void onClick(View v) {
        editFragment.onReturn();
    }
    
}
