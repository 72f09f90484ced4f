/*
 * Handles the result of an update-list request. It unwraps the week result into recycler items and
 * passes them to the fragment's onLoadComplete. Errors go to onLoadError with the code and message
 * unchanged. Its behaviour matches WeekDayDataListener.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.UpdateListWeek;

/**
 * 加载更新列表数据的请求listener
 *
 *
 */
class EndDataListener implements Visitor.SimpleVisitorListener {
    final UpdateListRecyclerItemFragment fragment;

    EndDataListener(UpdateListRecyclerItemFragment updatelistrecycleritemfragment) {
        fragment = updatelistrecycleritemfragment;
    }

    @Override
    public void onCompelete(Object obj, Object obj1) {
        onWeekRefreshed(obj, (UpdateListWeek)obj1);
    }

    public void onWeekRefreshed(Object obj, UpdateListWeek updatelistweek) {
        // Only a null result reaches the throw, with "null" appended to the message. A result of
        // another type already fails at the cast in onCompelete.
        if (updatelistweek instanceof UpdateListWeek) {
            fragment.onLoadComplete(updatelistweek.getUpdateListRecyclerViewItem());
        } else {
            throw new RuntimeException((new StringBuilder()).append("result not list").append(updatelistweek).toString());
        }
    }

    @Override
    public void onError(Object obj, int i, String s) {
        fragment.onLoadError(i, s);
    }
}
