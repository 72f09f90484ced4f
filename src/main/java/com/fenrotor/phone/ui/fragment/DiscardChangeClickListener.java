/*
 * Handles the discard-changes choice in the editor's quit dialog: it sends the user back to the
 * crop step, sets the activity's action item label back, closes the dialog and logs an analytics
 * event.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.fenrotor.phone.ui.TucaoAddActivity;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;

class DiscardChangeClickListener implements View.OnClickListener {
    
    private TucaoImageEditFragment.QuitDialogFragment discardDialog;
    
    DiscardChangeClickListener(TucaoImageEditFragment.QuitDialogFragment pDiscardDialog) {
        discardDialog = pDiscardDialog;
    }

    @Override
    public void onClick(View v) {
        // The whole step is skipped when the editor has no activity, so the dialog then stays
        // open.
        if (discardDialog.editFragment.activity != null) {
            // 重置编辑状态: back to cropping
            discardDialog.editFragment.activity.showFragment(TucaoAddActivity.CROP_FRAGMENT_TAG, null, R.id.id_container);
            discardDialog.editFragment.activity.tucaoItemView.setText("下一步");
            // 关闭弹窗
            discardDialog.dismiss();
            
            MobclickAgent.onEvent(discardDialog.getActivity(), "u17_editpage_discardchange_click");
        }
    }

}
