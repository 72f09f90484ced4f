/*
 * Listens for a history request result in the reader. When the result carries code 200, it sends a
 * local broadcast with the history-change action to any registered receivers. Errors and other
 * codes are ignored.
 */
package com.fenrotor.phone.ui;

import android.content.Intent;

import com.fenrotor.core.visit.VisitResult;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.U17Comic;

class HistoryChangeListener implements Visitor.SimpleVisitorListener {

    private final ComicReadActivity activity;

    HistoryChangeListener(ComicReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompelete(Object visitor, Object result) {
        sendHistoryChanged(visitor, (VisitResult) result);
    }

    @Override
    public void onError(Object visitor, int errorCode, String errorMsg) {
        //do nothing
    }

    public void sendHistoryChanged(Object visitor, VisitResult result) {
        if(result != null && result.getCode() == 200) {
            Intent intent = new Intent("com.fenrotor.mobile.phone.action.HISTORY_DATA_CHANGE");
            U17Comic.getInstance().getBroadcastManager().sendBroadcast(intent);
        }
    }
}
