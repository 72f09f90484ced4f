/*
 * Completes a praise or unpraise request from the reading view. It clears the in-progress flag,
 * stamps the item with the praise time, sets the button icon, saves the new state and total
 * locally, then shows a toast with the outcome. Errors clear the flag and show the server's
 * message.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.model.ImageTucaoPraise;
import com.u17.dailycomic.R;

class TucaoPraiseListener implements Visitor.SimpleVisitorListener {
    
    private ImageTucaoItem item;
    
    private TucaoShowFragment fragment;
    
    /**
     * 1 means praise, and any other value is handled as unpraise.
     */
    private int praiseType;
    
    TucaoPraiseListener(TucaoShowFragment pFragment, 
                        ImageTucaoItem pItem, 
                        int pPraiseType) {
        fragment = pFragment;
        item = pItem;
        praiseType = pPraiseType;
    }
    
    @Override
    public void onCompelete(Object pRequestTag, Object pVisitResult) {
        handlePraise(pRequestTag, (ImageTucaoPraise) pVisitResult);
    }
    
    public void handlePraise(Object pRequestTag, final ImageTucaoPraise pResult) {
        // 点赞完成，复原点赞状态
        fragment.isPraising = false;
        // 存储点赞结果到数据库
        LocalPraiseData data = new LocalPraiseData();
        data.setId(DataTypeUtils.str2int(pResult.getTucaoId(), 0));
        data.setTucaoId(DataTypeUtils.str2int(pResult.getTucaoId(), 0));
        data.setTotalPraise(DataTypeUtils.str2int(pResult.getTotalPraise(), 0));
        data.setTag(2);
        
        item.setLastestTucaoPraiseTime(pResult.getPraiseTime());
        
        // Praise stores isPraised 1 and shows the disabled praise icon; unpraise stores 0 and
        // restores the active icon so the item can be praised again.
        if (praiseType == 1) {
            data.setIsPraised(1);
            fragment.tucaoDelete.setBackgroundResource(R.mipmap.icon_tucao_parise_disenable);
        } else {
            data.setIsPraised(0);
            fragment.tucaoDelete.setBackgroundResource(R.mipmap.icon_tucao_parise);
        }
        // The insert comes after the branch above, so the record already holds the isPraised value
        // set there.
        fragment.mDataBaseUtils.insert(data);
        fragment.showToast(praiseType == 1 ? "点赞成功" : "取消点赞");
    }
    
    @Override
    public void onError(Object pRequestTag, int pErrCode, String pErrMsg) {
        fragment.isPraising = false;
        fragment.showToast(pErrMsg);
    }
}
