package com.fenrotor.phone.ui;

import android.view.View;

import com.u17.dailycomic.R;

class CatalogShowListener implements com.a.a.a_2.a_3 {
    final ComicReadActivity activity;

    CatalogShowListener(ComicReadActivity a) {
                activity = a;
    }

    /**
     * Makes the catalog and its backdrop visible and switches the icon to its selected state.
     */
    @Override
    public void aux(com.a.a.a_2 p) {
        activity.catalogView.setVisibility(View.VISIBLE);
        activity.catalogBg.setVisibility(View.VISIBLE);
        activity.catalogIcon.setImageResource(R.mipmap.reader_bottom_catalog_click);
    }

    @Override
    public void Aux(com.a.a.a_2 p) {}

    /**
     * Same visible state as aux.
     */
    @Override
    public void aUx(com.a.a.a_2 p) {
        activity.catalogView.setVisibility(View.VISIBLE);
        activity.catalogBg.setVisibility(View.VISIBLE);
        activity.catalogIcon.setImageResource(R.mipmap.reader_bottom_catalog_click);
    }

    @Override
    public void AUx(com.a.a.a_2 p) {}
    }
