/*
 * Dialog button listener that asks the tucao display fragment to delete the private tucao when the
 * clicked button value equals the dialog's OK button id.
 */
package com.fenrotor.phone.ui.fragment;

import android.content.DialogInterface;

import com.u17.dailycomic.R;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    final TucaoShowFragment fragment;
    ConfirmClickListener(TucaoShowFragment tucaoshowfragment ) {
        fragment = tucaoshowfragment;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int j) {
        if (j == R.id.id_bt_dialog_ok) {
            fragment.deletePrivateTucao();
        }
    }
}
