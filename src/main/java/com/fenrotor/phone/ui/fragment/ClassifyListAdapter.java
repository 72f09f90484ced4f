/*
 * Recycler adapter for ClassifiFragment that leaves all binding to the BaseRecyclerItem passed to
 * the base class; its own bindItem does nothing and the fragment is only stored.
 */
package com.fenrotor.phone.ui.fragment;

import android.support.v7.widget.RecyclerView;

import com.fenrotor.phone.ui.adapter.BaseRecyclerAdapter;
import com.fenrotor.phone.ui.adapter.binder.BaseRecyclerItem;

class ClassifyListAdapter extends BaseRecyclerAdapter  {

    final ClassifiFragment fragment;


    ClassifyListAdapter(ClassifiFragment fragment, BaseRecyclerItem  item){
        super(item);
        this.fragment = fragment;
    }




    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object data) {

    }








}
