package com.fenrotor.phone.ui.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Mirrors the PagerAdapter contract: ViewGroup overloads forward to View overloads, so a subclass
 * may override either form.
 */
public abstract class BasePagerAdapter {

    /**
     * Sentinels returned by getItemPosition; both are negative so they cannot be confused with a
     * real index.
     */
    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private DataSetObservable observable = new DataSetObservable();

    public BasePagerAdapter() {
    }

    public void startUpdate(ViewGroup container) {
        // The cast selects the View overload; without it the call would recurse into this same
        // method.
        startUpdate((View)container);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateItem((View)container, position);
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        destroyItem((View)container, position, object);
    }

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        setPrimaryItem((View)container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
        finishUpdate((View)container);
    }

    public void startUpdate(View container) {}

    public Object instantiateItem(View container, int position) {
        // A subclass must override one of the instantiateItem overloads; otherwise the first page
        // creation throws.
        throw new UnsupportedOperationException(
                "Required method instantiateItem was not overridden");
    }

    public void destroyItem(View container, int position, Object object) {
        throw new UnsupportedOperationException(
                "Required method destroyItem was not overridden");
    }

    public void setPrimaryItem(View container, int position, Object object) {
    }

    public void finishUpdate(View container) {}

    /**
     * Used by ViewGroups that cache their children views to determine whether a particular view
     * is still up to date for its position. The default implementation returns POSITION_UNCHANGED.
     * @param object The view-representation object as instantiated by instantiateItem in this adapter
     * @return POSITION_UNCHANGED if the view doesn't need to change, or
     * POSITION_NONE if the item is no longer present.
     */
    public int getItemPosition(Object object) {
        // Unless a subclass overrides this, pages are never re-created after notifyDataSetChanged.
        return POSITION_UNCHANGED;
    }

    /**
     * Inform anyone who cares that the data managed by this PagerAdapter has changed from what it was previously.
     * e.g. ViewPager needs to know about this if the number of pages has changed so that it can appropriately
     * handle the end of the data set
     */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    /**
     * Register an observer to receive callbacks related to the adapter's data changing.
     * @param observer The {@link android.database.DataSetObserver} which will receive callbacks.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    /**
     * Unregister an observer from callbacks related to the adapter's data changing.
     * @param observer The {@link android.database.DataSetObserver} which will be unregistered
     * from the pager its associated with.
     */
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public Parcelable saveState() {
        // Null means no state to keep; restoreState below ignores whatever it receives.
        return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {}

    /**
     * Return a title representing the given page. Default implementation returns {@code null}.
     */
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
