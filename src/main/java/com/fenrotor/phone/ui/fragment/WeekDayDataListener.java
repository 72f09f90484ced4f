/*
 * Handles the result of an update-list week request, in the same way as EndDataListener. A week
 * result is unwrapped into recycler items for onLoadComplete, and an error passes its code and
 * message to onLoadError.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.UpdateListWeek;

/**
 * 加载更新列表数据的请求listener
 *
 *
 */
class WeekDayDataListener implements Visitor.SimpleVisitorListener {
    final UpdateListRecyclerItemFragment fragment;

    WeekDayDataListener(UpdateListRecyclerItemFragment updatelistrecycleritemfragment) {
        fragment = updatelistrecycleritemfragment;
    }

    @Override
    public void onCompelete(Object obj, Object obj1) {
        onWeekLoaded(obj, (UpdateListWeek)obj1);
    }

    public void onWeekLoaded(Object obj, UpdateListWeek updatelistweek) {
        // Only a null result reaches this throw. A result of another type fails earlier, with
        // ClassCastException at the cast in onCompelete.
        if (!(updatelistweek instanceof UpdateListWeek)){
            throw new RuntimeException((new StringBuilder()).append("result not list").append(updatelistweek).toString());
        } else {
            fragment.onLoadComplete(updatelistweek.getUpdateListRecyclerViewItem());
        }
    }

    @Override
    public void onError(Object obj, int i, String s) {
        fragment.onLoadError(i, s);
    }

}
