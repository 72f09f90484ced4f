/*
 * Once the dialog is on screen, asks the show fragment to build its guide on the image view given
 * at construction.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.DialogInterface;
import android.widget.ImageView;

class GuideShowListener implements DialogInterface.OnShowListener {
    
    private TucaoShowFragment fragment;
    
    private ImageView view;
    
    GuideShowListener(TucaoShowFragment pFragment, ImageView pView) {
        fragment = pFragment;
        view = pView;
    }
    
    @Override
    public void onShow(DialogInterface dialog) {
        fragment.createGuide(view);
    }
    
}
