/*
 * Receives the detail list load result for ClassifiDetailFragment: list data is stored in the
 * fragment's mAdapteData and passed to onLoadComplete, other data is ignored, and errors go
 * straight to onLoadError.
 */
package com.fenrotor.phone.ui.fragment;

import com.fenrotor.core.visit.Visitor;

import java.util.List;

class ClassifiVisitorListener implements Visitor.SimpleVisitorListener{

    final ClassifiDetailFragment fragment;
    ClassifiVisitorListener(ClassifiDetailFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onCompelete(Object tag, Object data) {
        if(data instanceof List){
            fragment.mAdapteData = (List) data;

            fragment.onLoadComplete(fragment.mAdapteData);
        }
    }

    @Override
    public void onError(Object tag, int statusCode, String message) {
        fragment.onLoadError(statusCode,message);
    }
}
