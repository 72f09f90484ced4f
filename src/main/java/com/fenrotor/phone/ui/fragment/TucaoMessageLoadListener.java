/*
 * Passes a loaded page of tucao messages to the message list fragment, or reports a load failure
 * with a fixed retry message.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.ImageTucaoMessageItem;
import com.fenrotor.phone.model.ImageTucaoMessageList;

import java.util.List;

class TucaoMessageLoadListener implements Visitor.SimpleVisitorListener {

    private TucaoMessageListFragment fragment;
    
    TucaoMessageLoadListener(TucaoMessageListFragment pFragment) {
        fragment = pFragment;
    }
    
    @Override
    public void onCompelete(Object pRequestTag, Object pVisitResult) {
        handleMessageList(pRequestTag, (ImageTucaoMessageList) pVisitResult);
    }

    public void handleMessageList(Object pRequestTag,
            final ImageTucaoMessageList pResult) {

        // A null reply or an empty item list returns without calling the fragment, so neither
        // onLoadComplete nor onLoadError runs in that case.
        if (pResult == null || DataTypeUtils.isEmpty(pResult.getItems())) {
            return;
        }
        List<ImageTucaoMessageItem> list = pResult.getItems();
        fragment.onLoadComplete(list);
    }

    @Override
    public void onError(Object pRequestTag, int pErrCode, String pErrMsg) {
        // The server's error text is replaced by the fixed message; only the error code is passed
        // on.
        fragment.onLoadError(pErrCode, "数据加载失败，请重试");
    }
}
