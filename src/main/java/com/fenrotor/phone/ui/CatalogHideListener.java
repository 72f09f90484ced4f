package com.fenrotor.phone.ui;

import android.view.View;

import com.u17.dailycomic.R;

class CatalogHideListener implements com.a.a.a_2.a_3 {
    final ComicReadActivity activity;

    CatalogHideListener(ComicReadActivity a) {
                activity = a;
    }

    @Override
    public void aux(com.a.a.a_2 p) {
    }

    @Override
    public void Aux(com.a.a.a_2 p) {
        // The catalog goes INVISIBLE, not GONE. Its backdrop is left as it is, and the icon is
        // reset.
        activity.catalogView.setVisibility(View.INVISIBLE);
        activity.catalogIcon.setImageResource(R.mipmap.reader_bottom_catalog);
    }

    @Override
    public void aUx(com.a.a.a_2 p) {
        // Same hidden state as Aux.
        activity.catalogView.setVisibility(View.INVISIBLE);
        activity.catalogIcon.setImageResource(R.mipmap.reader_bottom_catalog);
    }

    @Override
    public void AUx(com.a.a.a_2 p) {}
    }
