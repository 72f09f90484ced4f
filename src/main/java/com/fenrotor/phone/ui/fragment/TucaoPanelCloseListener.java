package com.fenrotor.phone.ui.fragment;

import android.view.View;

/**
 * Animation listener for closing the panel; reverses what the open listener shows and hides.
 */
class TucaoPanelCloseListener implements com.a.a.a_2.a_3 {
    
    private TucaoShowFragment fragment;

    TucaoPanelCloseListener(TucaoShowFragment pFragment) {
        fragment = pFragment;
    }
    
    @Override
    public void aux(com.a.a.a_2 pAnimator) {}

    @Override
    public void Aux(com.a.a.a_2 pAnimator) {
        // 标记当前状态为隐藏气泡
        fragment.currMode = 1;
        // Hide the bubbles before removing the container from view.
        fragment.flTucaoContainer.hide();

        fragment.flTucaoContainer.setVisibility(View.GONE);
        fragment.llTucaoOperate.setVisibility(View.GONE);
        // show FAB
        fragment.tucaoPannelToggle.setVisibility(View.VISIBLE);
        // hidden
        fragment.tucaoAddFab.setVisibility(View.GONE);
        // 显示图说个数
        fragment.showTucaoCount();
    }

    @Override
    public void aUx(com.a.a.a_2 pAnimator) {}

    @Override
    public void AUx(com.a.a.a_2 pAnimator) {}
}
