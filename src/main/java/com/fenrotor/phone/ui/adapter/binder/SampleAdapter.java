/*
 * Binds a plain String item into a TextViewHolder's text view; holders are inflated from
 * recycler_item_sample without a parent.
 */
package com.fenrotor.phone.ui.adapter.binder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fenrotor.phone.ui.adapter.holder.TextViewHolder;
import com.u17.dailycomic.R;

public class SampleAdapter extends BaseRecyclerItem {
    public static final String SIMPLE_NAME = SampleAdapter.class.getSimpleName();

    @Override
    public RecyclerView.ViewHolder getViewHolder() {
        return createHolder();
    }

    public SampleAdapter(Context context) {
        super(context);
    }


    @Override
    public void bind(RecyclerView.ViewHolder holder, Object item, int position) {
        // The item must be a String and the holder a TextViewHolder, or the casts throw
        // ClassCastException.
        String str = (String) item;
        TextViewHolder viewHolder = (TextViewHolder) holder;
        viewHolder.getTextView().setText(str);
    }


    public TextViewHolder createHolder() {
        // getViewHolder delegates here, so each call inflates a new row.
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycler_item_sample, null, false);
        TextViewHolder textViewHolder = new TextViewHolder(itemView);
        return textViewHolder;
    }
}
