/*
 * Click handler for the settings cache prompt. When the clicked id equals the OK button id, it
 * builds an inner CacheClearTask bound to the held SettingFragment and runs it.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.DialogInterface;

import com.u17.dailycomic.R;

/**
 * Starts CacheClearTask when OK is pressed; other buttons do nothing.
 */
class ClearCacheDialogListener implements DialogInterface.OnClickListener {
    final SettingFragment fragment;

    ClearCacheDialogListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int id = R.id.id_bt_dialog_ok;
        if(which == id) {
            // CacheClearTask is an inner class, so it is created through the fragment instance.
            // The same tag string goes to its constructor and to execute.
            SettingFragment.CacheClearTask clear = this.fragment.new CacheClearTask("clear_cache");
            clear.execute(new String[]{"clear_cache"});
        }

    }
}
