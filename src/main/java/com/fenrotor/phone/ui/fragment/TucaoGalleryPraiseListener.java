/*
 * Completes a praise request from the tucao gallery: it clears the in-progress flag, saves the
 * praise locally, marks the praise button selected and disables it, stamps the item with the
 * praise time and resorts the tucao set. A failed request clears the flag and shows the error as a
 * toast.
 */
package com.fenrotor.phone.ui.fragment;

import android.widget.Toast;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.db.entity.LocalPraiseData;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.model.ImageTucaoPraise;
import com.u17.dailycomic.R;

class TucaoGalleryPraiseListener implements Visitor.SimpleVisitorListener {
    /**
     * The item that was praised; its latest praise time is updated on success so the resort can
     * use it.
     */
    private ImageTucaoItem praiseItem;
    
    private TucaoGalleryFragment galleryFragment;
    
    TucaoGalleryPraiseListener(TucaoGalleryFragment pGalleryFragment, 
            ImageTucaoItem pPraiseItem) {
        galleryFragment = pGalleryFragment;
        praiseItem = pPraiseItem;
    }
    
    @Override
    public void onCompelete(Object pRequestTag, Object pVisitResult) {
        handlePraise(pRequestTag, (ImageTucaoPraise) pVisitResult);
    }
    
    public void handlePraise(Object pRequestTag, final ImageTucaoPraise pResult) {
        // 点赞完成，复原点赞状态
        galleryFragment.isPraising = false;
        // 存储点赞结果到数据库
        LocalPraiseData data = new LocalPraiseData();
        // Both the record id and the tucao id come from the reply's tucao id, parsed by str2int
        // with 0 as its second argument; the total praise count is parsed the same way.
        data.setId(DataTypeUtils.str2int(pResult.getTucaoId(), 0));
        data.setTucaoId(DataTypeUtils.str2int(pResult.getTucaoId(), 0));
        data.setTotalPraise(DataTypeUtils.str2int(pResult.getTotalPraise(), 0));
        data.setIsPraised(1);
        data.setTag(2);
        // 插入数据库
        galleryFragment.mDataBaseUtils.insert(data);
        
        // 点赞成功操作ui
        galleryFragment.ivPraise.setImageDrawable(galleryFragment.getResources().getDrawable(
                R.mipmap.icon_praise_select));
        // Disabling the button stops further praise taps on it from this view.
        galleryFragment.ivPraise.setEnabled(false);
        // 更新点赞时间戳字段
        praiseItem.setLastestTucaoPraiseTime(pResult.getPraiseTime());

        // 点赞成功后对图说的点赞状态进行排序
        galleryFragment.resortSpecifiedTucaoSet();
    }
    
    @Override
    public void onError(Object pRequestTag, int pErrCode, String pErrMsg) {
        galleryFragment.isPraising = false;
        Toast.makeText(galleryFragment.getActivity(), pErrMsg, Toast.LENGTH_SHORT).show();
    }
}
