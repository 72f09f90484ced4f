/*
 * Handles the category list returned by the server: non-empty data is cached and shown only when
 * its version is above the fragment's sortVersion or sortVersion is -1. With sortVersion 3,
 * version 4 is cached and shown while version 3 is dropped; errors are ignored, and cacheSortData
 * may still skip the save.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.core.visit.Visitor;
import com.fenrotor.phone.model.SortData;

class SortDataVisitorListener implements Visitor.SimpleVisitorListener {

    final ClassifiFragment fragment;
    
    SortDataVisitorListener(ClassifiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompelete(Object tag, Object data) {
        handleSortData(tag,(SortData) data);
    }

    public void handleSortData(Object tag,SortData sortData){
        if(sortData != null && !DataTypeUtils.isEmpty(sortData.getSortItems())){
            int remoteVersion = sortData.getVersion();
            if(remoteVersion > fragment.sortVersion || fragment.sortVersion == -1) {

                fragment.cacheSortData(remoteVersion,sortData.getSortItems());

                fragment.showSortList(sortData.getSortItems());
            }
        }

    }

    @Override
    public void onError(Object tag, int statusCode, String message) {
        // do nothing
    }
}
