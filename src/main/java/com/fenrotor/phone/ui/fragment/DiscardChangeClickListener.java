package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class DiscardChangeClickListener implements View.OnClickListener {
    
    private TucaoImageEditFragment.QuitDialogFragment discardDialog;
    
    DiscardChangeClickListener(TucaoImageEditFragment.QuitDialogFragment pDiscardDialog) {
        discardDialog = pDiscardDialog;
    }

    @Override
    public void onClick(View v) {
        // Without an activity nothing is reset and the dialog stays open.
        if (discardDialog.editFragment.activity != null) {
            // -1 marks that no item is being edited.
            discardDialog.editFragment.activity.editIndex = -1;
            discardDialog.editFragment.activity.nextContainer.setVisibility(View.INVISIBLE);
            // 重置编辑状态
            discardDialog.editFragment.activity.resetEdit();
            // Restore the next button label after leaving edit mode.
            discardDialog.editFragment.activity.nextLabel.setText("下一步");
            // 关闭弹窗
            discardDialog.dismiss();
            
            MobclickAgent.onEvent(discardDialog.getActivity(), "u17_editpage_discardchange_click");
        }
    }

}
