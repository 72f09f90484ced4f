/*
 * Contact page that shows the app version as "Android " plus the version name, and opens a website
 * in a browser when the website row is tapped. findViewById must run before setUpListener, because
 * setUpListener uses the website view found there. When a cfg file exists on external storage, the
 * version label also gets a FileCrashClickListener.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrotor.phone.UserPreferences;
import com.u17.dailycomic.R;

import java.io.File;

public class ContactUsFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout website;
    private TextView edition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contactus;
    }

    @Override
    protected void findViewById() {
        edition = (TextView) getView().findViewById(R.id.contactus_edition);
        // The extra click handler is attached only if this file exists under the external storage
        // root.
        File editionFile = new File(Environment.getExternalStorageDirectory(), "/u17dailycomic/cfg/enable_tst_crash.cfg");
        if (editionFile.exists()) {
            edition.setOnClickListener(new FileCrashClickListener(this, editionFile));
        }
        website = (RelativeLayout) getView().findViewById(R.id.contactus_website);
        UserPreferences pre = UserPreferences.getInstance();
        String strEdition = pre.getVersionName(getActivity());
        // A version name v is shown as "Android v".
        strEdition = "Android " + strEdition;
        edition.setText(strEdition);

    }

    @Override
    protected void setUpListener() {
        website.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The clicked view is not checked, because only the website row registers this listener.
        Uri uri = Uri.parse("http://comics.example");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

}
