/*
 * Confirms deletion of reading-history items: the fragment and the items to delete are held from
 * construction, and a confirming click runs the fragment's DeleteHistoryTask on them in the
 * background.
 */
package com.fenrotor.phone.ui.fragment.comicshelf;

import android.content.DialogInterface;

import com.u17.dailycomic.R;

import java.util.ArrayList;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
    final ReadHistoryFragment fragment;
    final ArrayList items;
    DeleteConfirmListener(ReadHistoryFragment fragment, ArrayList items)
    {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only a click code equal to the OK button's id starts the delete; any other code, such as
        // the cancel button's, does nothing here.
        switch (which) {
            case R.id.id_bt_dialog_ok:
                fragment.new DeleteHistoryTask().execute(items);
                break;
        }
    }
}
