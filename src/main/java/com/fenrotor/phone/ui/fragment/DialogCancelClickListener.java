/*
 * Click handler for the quit dialog's cancel button; it only dismisses that dialog and leaves the
 * edit state untouched.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    
    private TucaoImageEditFragment.QuitDialogFragment dialog;    

    DialogCancelClickListener(TucaoImageEditFragment.QuitDialogFragment pDialog) {
        dialog = pDialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
