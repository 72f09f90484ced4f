/*
 * Runs when the panel-closing animation ends: it sets the mode to 1, hides the bubble container
 * and the operate bar, shows the panel toggle, hides the add button and shows the tucao count.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

class TucaoPanelCloseListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
    
    private TucaoShowFragment fragment;

    TucaoPanelCloseListener(TucaoShowFragment pFragment) {
        fragment = pFragment;
    }
    
    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator pAnimator) {}

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator pAnimator) {
        // 标记当前状态为隐藏气泡
        fragment.currMode = 1;
        // The container's own hide() runs before its visibility is set to GONE; mode 1 here pairs
        // with mode 0 set when the panel opens.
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
    public void onAnimationCancel(com.nineoldandroids.animation.Animator pAnimator) {}

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator pAnimator) {}
}
