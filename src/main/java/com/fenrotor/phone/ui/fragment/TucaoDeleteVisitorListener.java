/*
 * Finishes a batch delete in a download task fragment. On success it hands the pending items to
 * the fragment, closes the progress dialog, leaves edit mode and switches any waiting display
 * listener to display mode. Both success and error call the download service's data initialisation
 * with true.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.download.ComicLoadService;
import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.Visitor;

import java.util.List;

class TucaoDeleteVisitorListener implements Visitor.SimpleVisitorListener {
    
    /**
     * Items sent for deletion; they are handed to onDeleteFinished together with the result.
     */
    private final List pendingItems;
    
    private BaseDownloadTaskFragment fragment;
    
    TucaoDeleteVisitorListener(BaseDownloadTaskFragment pFragment, 
            List pPendingItems) {
        fragment = pFragment;
        pendingItems = pPendingItems;
    }

    @Override
    public void onCompelete(Object pRequestTag, Object pVisitResult) {
        handleDeleteResult(pRequestTag, (VisitResult) pVisitResult);
    }

    @Override
    public void onError(Object pRequestTag, int pErrCode, String pErrMsg) {
        if (fragment.isVisible() && fragment.mActivity != null) {
            fragment.mActivity.showToast("删除失败:" + pErrMsg);
        }
        fragment.mActivity.dismissProgressDialog();
        
        ComicLoadService.startServiceForInitData(fragment.mActivity, true);
    }

    public void handleDeleteResult(Object pRequestTag, final VisitResult pResult) {
        fragment.onDeleteFinished(pRequestTag, pResult, pendingItems);

        fragment.mActivity.dismissProgressDialog();
        // 删除完成,退出编辑模式
        fragment.exitEditMode();
        if (fragment.displayListener != null) {
            fragment.displayListener.switchToDisplayMode();
            // The listener is cleared after use, so the switch to display mode runs once for each
            // listener set.
            fragment.displayListener = null;
        }

        ComicLoadService.startServiceForInitData(fragment.mActivity, true);
    }
    
}
