/*
 * Listener for results delivered to TabMainActivity's children. Whatever the request code, result
 * code or data, it refreshes the user shown in the settings header.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.Intent;

import com.fenrotor.phone.ui.TabMainActivity;

class SettingResultListener implements TabMainActivity.OnChildResultListener {
    final SettingFragment fragment;

    SettingResultListener(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChildResult(int requestCode, int resultCode, Intent data) {
        this.fragment.refreshUserToHeaderUi();
    }
}
