/*
 * Wraps another RecyclerView adapter and plays a subclass-supplied animation on each row as it is
 * bound. Creating holders, item count, view types, ids and the binding itself are all handed to
 * the wrapped adapter. Observers are registered on both adapters, so change notifications from
 * either one reach the RecyclerView. After the wrapped bind runs, the bound position is compared
 * with the previous one to choose the forward or the backward animator.
 */
package com.fenrotor.phone.ui.adapter;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class AnimatedRecyclerAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Interpolator interpolator = new LinearInterpolator();

    /**
     * Position of the most recently bound row. Starting at -1 makes the first bind at position 0
     * or later count as forward.
     */
    private int lastPosition = -1;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;


    public AnimatedRecyclerAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    /**
     * Registering on both adapters lets a change notified by the wrapped adapter reach the same
     * observer as one notified through this adapter.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        wrappedAdapter.registerAdapterDataObserver(observer);

    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        wrappedAdapter.onBindViewHolder(holder, position);

        // first animator for scrolling forward, second for scrolling back
        if (position > lastPosition) {
            getAnimators(holder.itemView)[0].setDuration(300).start();
            getAnimators(holder.itemView)[0].setInterpolator(interpolator);
        } else {
            getAnimators(holder.itemView)[1].setDuration(300).start();
            getAnimators(holder.itemView)[1].setInterpolator(interpolator);
        }
        // Updated after every bind. For example, binding 9 and then 5 selects the second animator
        // for row 5.
        lastPosition = position;
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    /**
     * Replaces the default linear interpolator used for the row animations.
     */
    public void setInterpolator(Interpolator interpolator) {

        this.interpolator = interpolator;
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getWrappedAdapter() {
        return wrappedAdapter;
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    /**
     * Must return at least two animators for the row view. Index 0 runs when the position grows
     * and index 1 runs otherwise.
     */
    protected abstract Animator[] getAnimators(View view);
}
