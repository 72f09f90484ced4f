/*
 * Click handler that asks the comic reading activity to show its tucao gallery fragment in the
 * fl_tucao_container area, passing null as the second argument.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.fenrotor.phone.ui.ComicReadActivity;
import com.u17.dailycomic.R;

class TucaoGalleryClickListener implements View.OnClickListener {
    final TucaoGalleryFragment fragment;

    TucaoGalleryClickListener(TucaoGalleryFragment tucaoGalleryFragment) {
        this.fragment = tucaoGalleryFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.mComicReadActivity.showFragment(ComicReadActivity.TUCAO_GALLERY_FRAGMENT, null, R.id.fl_tucao_container);
    }
}
