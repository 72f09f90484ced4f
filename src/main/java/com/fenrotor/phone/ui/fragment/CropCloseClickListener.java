/*
 * Click handler that closes the crop screen by finishing the activity held in the crop fragment's
 * activity field.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class CropCloseClickListener implements View.OnClickListener {
    final TucaoCropFragment fragment;

    CropCloseClickListener(TucaoCropFragment tucaoCropFragment) {
        this.fragment = tucaoCropFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.activity.finish();
    }
}
