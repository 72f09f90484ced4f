/*
 * Forwards a dialog's cancel event, with the same dialog, to onDialogDismissed on the owning
 * activity.
 */
package com.fenrotor.phone.ui;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final BaseActivity activity;

    DialogCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.onDialogDismissed(dialog);
    }
}
