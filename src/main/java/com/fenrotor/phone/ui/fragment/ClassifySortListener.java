/*
 * Receives the result of a sort-list visitor for ClassifiFragment. On success the data is cast to
 * SortData, and when it has items the fragment stores its version, shows the items, is marked as
 * searched and fetchSortList is called with that version. Data without items changes nothing, and
 * an error calls fetchSortList with 1.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.log.LogUtil;
import com.fenrotor.phone.model.SortData;

class ClassifySortListener implements Visitor.SimpleVisitorListener {

    final ClassifiFragment fragment;

    ClassifySortListener(ClassifiFragment fragment){

        this.fragment = fragment;
    }

    @Override
    public void onCompelete(Object sender, Object data) {
        handleSortData(sender,(SortData)data);
    }


    @Override
    public void onError(Object sender, int errorCode, String msg) {
        fragment.fetchSortList(1);
    }

    public void handleSortData(Object sender, SortData data) {
        if(data!=null && !DataTypeUtils.isEmpty(data.getSortItems())) {
            fragment.sortVersion = data.getVersion();

            fragment.showSortList(data.getSortItems());

            fragment.hasSearched = true;
            // A version of -1 falls back to 1, so version 5 fetches with 5 and -1 with 1.
            fragment.fetchSortList(fragment.sortVersion != -1 ? fragment.sortVersion : 1);

            LogUtil.writeLogToFile("ClassifiFragment getDataFromCache","get from cache successful:"+fragment.sortVersion);
        }
    }



}
