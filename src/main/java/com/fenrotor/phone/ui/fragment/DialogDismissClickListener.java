/*
 * Click handler that dismisses the quit dialog it holds and makes no other change to the editor or
 * its activity.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {

    private TucaoImageEditFragment.QuitDialogFragment dialog;    

    DialogDismissClickListener(TucaoImageEditFragment.QuitDialogFragment pDialog) {
        dialog = pDialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
