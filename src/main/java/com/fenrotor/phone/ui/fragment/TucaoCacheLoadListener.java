/*
 * Receives a chapter's tucao sets, keyed by image id, from a visitor request and installs them as
 * the reading activity's current map, then refreshes the bubbles for the image being viewed.
 * Results are dropped when the activity is gone or finishing, or when the reader has moved to
 * another chapter.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v4.util.SparseArrayCompat;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.ImageTucaoItem;

import java.util.TreeSet;

class TucaoCacheLoadListener implements Visitor.SimpleVisitorListener {
    
    private TucaoShowFragment fragment;
    
    TucaoCacheLoadListener(TucaoShowFragment pFragment) {
        fragment = pFragment;
    }
    
    @Override
    public void onCompelete(Object pRequestTag, Object pVisitResult) {
        handleLoadedTucaos(pRequestTag, (SparseArrayCompat<TreeSet<ImageTucaoItem>>) pVisitResult);
    }

    public void handleLoadedTucaos(Object pRequestTag,
            final SparseArrayCompat<TreeSet<ImageTucaoItem>> pResult) {

        if (fragment.mComicReadActivity == null ||
                fragment.mComicReadActivity.isFinishing()) {
            return;
        }

        // A late reply for a chapter other than the current one is discarded, so it cannot
        // overwrite the newer chapter's data.
        if (fragment.chapterId != fragment.mComicReadActivity.currentChapterId) {
            return;
        }

        SparseArrayCompat<TreeSet<ImageTucaoItem>> tucaoSets =
                fragment.mComicReadActivity.tucaoMap;
        // The new map is installed before the old one is cleared, so the activity never holds an
        // emptied map.
        fragment.mComicReadActivity.tucaoMap = pResult;
        // 释放tucao数据
        if (tucaoSets != null && tucaoSets.size() > 0) {
            tucaoSets.clear();
        }

        // -1 marks that no image is focused, and in that case no refresh happens.
        int currFocusedIndex = fragment.mComicReadActivity.currentImage == null
                ? -1
                : fragment.mComicReadActivity.currentImage.getImageId();

        // 当前有图片时才刷新图说
        if (currFocusedIndex != -1) {
            fragment.onImageChanged(fragment.chapterId, currFocusedIndex);
        }
    }

    @Override
    public void onError(Object pRequestTag, int pErrCode, String pErrMsg) {
        fragment.showToast(pErrMsg);
    }
}
