/*
 * Click handler, built with a show fragment and one dialog, that closes that dialog by dismissing
 * it when its view is tapped.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.Dialog;
import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {

    private TucaoShowFragment fragment;
    
    private Dialog dialog;
    
    DialogCloseClickListener(TucaoShowFragment pFragment, Dialog pDialog) {
        fragment = pFragment;
        dialog = pDialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
