/*
 * View click handler that dismisses the AlertDialog passed to its constructor whenever the clicked
 * view is tapped.
 */
package com.fenrotor.phone.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final SettingFragment fragment;
    final AlertDialog dialog;

    DismissDialogListener(SettingFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
