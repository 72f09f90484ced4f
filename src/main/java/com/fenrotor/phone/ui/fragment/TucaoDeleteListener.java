/*
 * Handles the server reply to deleting a tucao: it logs the event, sets the fragment's delete
 * state to 100, reloads the chapter's tucaos so the list reflects the deletion, and shows a
 * success toast; a failure only shows the server's message.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.ImageTucaoDelete;
import com.umeng.analytics.MobclickAgent;

/**
 * 删除图说监听器
 */
class TucaoDeleteListener implements Visitor.SimpleVisitorListener {
    
    private TucaoShowFragment fragment;
    
    TucaoDeleteListener(TucaoShowFragment pFragment) {
        fragment = pFragment;
    }
    
    @Override
    public void onCompelete(Object pRequestTag, Object pVisitResult) {
        handleDeleteResult(pRequestTag, (ImageTucaoDelete) pVisitResult);
    }

    public void handleDeleteResult(Object pRequestTag,
            final ImageTucaoDelete pResult) {
        MobclickAgent.onEvent(fragment.getActivity(),
                "u17_readpage_removetucaoimg");
        fragment.DELETE_STATE = 100;
        fragment.loadChapterTucaos(fragment.chapterId);
        fragment.showToast("删除成功");
    }

    @Override
    public void onError(Object pRequestTag, int pErrCode, String pErrMsg) {
        fragment.showToast(pErrMsg);
    }
}
