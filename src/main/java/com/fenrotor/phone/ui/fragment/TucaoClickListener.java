/*
 * Reacts to taps on tucao bubbles: it logs the tap, shows the delete guide the first time,
 * remembers the tapped item and shows the operate bar with an icon chosen by the user's relation
 * to the item; a page change hides that bar.
 */
package com.fenrotor.phone.ui.fragment;

import android.view.View;

import com.fenrotor.phone.U17Comic;
import com.fenrotor.phone.UserPreferences;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.ui.widget.tucao.TucaoAnimUtils;
import com.u17.dailycomic.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 图说点击监听器 
 */
class TucaoClickListener implements TucaoAnimUtils.OnTucaoListener {
    
    private TucaoShowFragment fragment;
    
    TucaoClickListener(TucaoShowFragment pFragment) {
        fragment = pFragment;
    }
    
    @Override
    public void onItemSelected(ImageTucaoItem pClickedItem) {
        MobclickAgent.onEvent(fragment.getActivity(),
                "u17_readpage_clicktucaoimg_click");
        // The guide flag is marked shown right after use, so the guide appears only once.
        if (UserPreferences.getInstance().isShowGuidePager02()) {
            fragment.setDeleteGuidePage();
            UserPreferences.getInstance().setGuidePager02Shown();
        }
        
        // 记录当前点击的图说item
        fragment.clickedItem = pClickedItem;
        // 更换删除或点赞更新图标
        if (U17Comic.getCurrentUser() != null && U17Comic.getCurrentUser().getNickName()
                .equals(pClickedItem.getNickName())) {
            // The same button deletes when the current user's nickname matches the item's nickname
            // and praises otherwise. A logged-out user falls through to the praise icons, and an
            // item with isPraised 1 gets the disabled praise icon.
            fragment.tucaoDelete.setBackgroundResource(R.mipmap.icon_tucao_delete);
        } else if (pClickedItem.getIsPraised() == 1) {
            fragment.tucaoDelete.setBackgroundResource(R.mipmap.icon_tucao_parise_disenable);
        } else {
            fragment.tucaoDelete.setBackgroundResource(R.mipmap.icon_tucao_parise);
        }
        
        // show
        fragment.llTucaoOperate.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onItemDeleted(ImageTucaoItem pDeletedItem) {
    }
    
    @Override
    public void onPageChanged(int pFocusedIndex) {
        // hidden operate bar
        fragment.llTucaoOperate.setVisibility(View.GONE);
    }
}
