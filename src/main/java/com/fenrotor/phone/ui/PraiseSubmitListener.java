/*
 * Handles a praise submission from the reader. On success it clears praiseBusy and passes the
 * returned item to updatePraise with 0. On error it shows the message and also clears praiseBusy,
 * so the flag is reset on both paths.
 */
package com.fenrotor.phone.ui;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.PraiseItem;

class PraiseSubmitListener implements Visitor.SimpleVisitorListener {
    private final ComicReadActivity activity;

    PraiseSubmitListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompelete(Object visitor, Object result) {
        activity.praiseBusy = false;
        PraiseItem item = (PraiseItem) result;
        activity.updatePraise(item, 0);
    }

    @Override
    public void onError(Object visitor, int errorCode, String errorMsg) {
        activity.showToast("提交失败 : " + errorMsg);
        activity.praiseBusy = false;
    }
}
