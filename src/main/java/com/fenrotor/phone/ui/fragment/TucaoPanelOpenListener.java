/*
 * Runs when the panel-opening animation ends. It records that the tucao button was clicked and
 * when, logs how long after entry that was, and hides the count. It then shows and animates the
 * bubbles if there are any, swaps the toggle for the add button and sets the mode to 0.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.fenrotor.core.util.DataTypeUtils;
import com.umeng.analytics.MobclickAgent;

class TucaoPanelOpenListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

    private TucaoShowFragment fragment;
    
    TucaoPanelOpenListener(TucaoShowFragment pFragment) {
        fragment = pFragment;
    }
    
    @Override
    public void onAnimationStart(com.nineoldandroids.animation.Animator pAnimator) {}

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator pAnimator) {
        // 标记已经点击图说按钮
        fragment.HAS_CLICK_TUCAO = true;
        // 点击图说按钮记录事件
        fragment.CLICK_TUCAO_TIME = System.currentTimeMillis();
        long times = fragment.CLICK_TUCAO_TIME - fragment.ENTRY_TIME;
        // The gap since ENTRY_TIME picks the event: a gap of 3000 logs the first event, a gap of
        // 6000 the second, and a gap of 2000 or less logs nothing.
        if (times > 2000 && times < 5000) {
            MobclickAgent.onEvent(fragment.getActivity(), "u17_readpage_2sunshow");
        } else if (times >= 5000) {
            MobclickAgent.onEvent(fragment.getActivity(), "u17_readpage_5sunshow");
        }
        
        // 隐藏当前图说个数
        fragment.hiddenTucaoCount();
        
        // With no tucaos the container stays hidden, but the add button is still shown below.
        if (!DataTypeUtils.isEmpty(fragment.mTucaoList)) {
            fragment.flTucaoContainer.setVisibility(View.VISIBLE);
            fragment.flTucaoContainer.setTucaoItemData(fragment.mTucaoList);
            fragment.flTucaoContainer.startAnimation();
        } else {
            fragment.flTucaoContainer.setVisibility(View.GONE);
        }
        
        // close FAB
        fragment.tucaoPannelToggle.setVisibility(View.GONE);

        // show图说添加按钮
        fragment.tucaoAddFab.setVisibility(View.VISIBLE);
        // 标记图说当前开关状态
        fragment.currMode = 0;
    }

    @Override
    public void onAnimationCancel(com.nineoldandroids.animation.Animator pAnimator) {}

    @Override
    public void onAnimationRepeat(com.nineoldandroids.animation.Animator pAnimator) {}
}
