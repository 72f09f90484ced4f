/*
 * Shows a list of strings in a RecyclerView, creating every row as a TextViewHolder through the
 * SampleAdapter built in the constructor and binding each string with its position through it. The
 * constructor and both setters replace the whole list only when given non-empty input; a null or
 * empty argument keeps the current strings.
 */
package com.fenrotor.phone.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.fenrotor.core.util.DataTypeUtils;
import com.fenrotor.phone.ui.adapter.binder.SampleAdapter;
import com.fenrotor.phone.ui.adapter.holder.TextViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CustomAdapter extends RecyclerView.Adapter {
    private static final String TAG = "CustomAdapter";
    private List<String> items = new ArrayList();
    private SampleAdapter binder;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((TextViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    /**
     * The context is used only to build the binder; the array is copied element by element into
     * the adapter's own list.
     */
    public CustomAdapter(String[] data, Context context) {
        this.binder = new SampleAdapter(context);
        if(!DataTypeUtils.isEmpty(data)) {
            this.items.clear();
            int length = data.length;

            for(int i = 0; i < length; ++i) {
                String tmp = data[i];
                this.items.add(tmp);
            }

            this.notifyDataSetChanged();
        }

    }

    public void setDataArray(String[] data) {
        if(!DataTypeUtils.isEmpty(data)) {
            this.items.clear();
            int length = data.length;

            for(int i = 0; i < length; ++i) {
                String tmp = data[i];
                this.items.add(tmp);
            }

            this.notifyDataSetChanged();
        }

    }

    /**
     * Copies by index into the adapter's own list, so later changes to data do not show up here.
     */
    public void setDataList(List<String> data) {
        if(!DataTypeUtils.isEmpty(data)) {
            this.items.clear();
            int size = data.size();

            for(int i = 0; i < size; ++i) {
                this.items.add(data.get(i));
            }

            this.notifyDataSetChanged();
        }

    }

    /**
     * The notification is sent only when there was something to clear.
     */
    public void clearData() {
        if(!DataTypeUtils.isEmpty(this.items)) {
            this.items.clear();
            this.notifyDataSetChanged();
        }

    }

    /**
     * parent and viewType are not passed on, so every row gets the same kind of holder.
     */
    public TextViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return this.binder.createHolder();
    }

    public void bindViewHolder(TextViewHolder holder, int position) {
        this.binder.bind(holder, this.items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
