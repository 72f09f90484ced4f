/*
 * When a tucao is hidden, removes it from the show fragment's list and replaces the current
 * image's set in the activity's tucao map with a fresh sorted copy of that list.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v4.util.SparseArrayCompat;

import com.fenrotor.phone.parser.ImageTucaoParser;
import com.fenrotor.phone.model.ImageTucaoItem;
import com.fenrotor.phone.ui.widget.tucao.TucaoAnimUtils;

import java.util.TreeSet;

class TucaoRemovalListener implements TucaoAnimUtils.OnTucaoHideListener {
    
    private TucaoShowFragment fragment;
    
    TucaoRemovalListener(TucaoShowFragment pFragment) {
        fragment = pFragment;
    }
    
    @Override
    public void onHide(int pTucaoId) {
        // 屏蔽后，数据集中删除该item,并更新缓存
        SparseArrayCompat<TreeSet<ImageTucaoItem>> setSparse =
                fragment.mComicReadActivity.tucaoMap;

        int currFocusedIndex = fragment.mComicReadActivity.currentImage == null
                ? -1
                : fragment.mComicReadActivity.currentImage.getImageId();

        for (int i = 0; i < fragment.mTucaoList.size(); i++) {
            ImageTucaoItem item = fragment.mTucaoList.get(i);
            // Items are matched by tucao id, not by object identity.
            if (item.getTucaoId() == pTucaoId) {
                fragment.mTucaoList.remove(item);
            }
        }
        // The rebuilt set is ordered by the parser's TucaoItemComparator.
        TreeSet<ImageTucaoItem> set = new TreeSet<ImageTucaoItem>(
                new ImageTucaoParser.TucaoItemComparator());
        set.addAll(fragment.mTucaoList);

        // 对存储在sparsearray里的set进行更新
        setSparse.delete(currFocusedIndex);
        setSparse.append(currFocusedIndex, set);
    }
    
}
