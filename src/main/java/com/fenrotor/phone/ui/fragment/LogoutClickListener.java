package com.fenrotor.phone.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;

/**
 * Signs the user out, then refreshes the header and closes the dialog.
 */
class LogoutClickListener implements View.OnClickListener {
    final SettingFragment fragment;
    final AlertDialog dialog;

    LogoutClickListener(SettingFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The current user is cleared before the stored id is blanked, so the header refresh sees
        // no user. The login key goes too, or later calls would still act as the old user.
        U17Comic.setCurrentUser(null, true);
        UserPreferences.getInstance().setCurrentUserId("");
        UserPreferences.getInstance().setLoginKey("");
        this.fragment.refreshUserToHeaderUi();
        this.dialog.dismiss();
    }
}
