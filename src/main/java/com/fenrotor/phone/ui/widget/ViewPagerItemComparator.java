/*
 * Sorts ViewPagerEx items by ascending position, with equal positions comparing as 0; compare only
 * delegates to compareItems.
 */
package com.fenrotor.phone.ui.widget;

import java.util.Comparator;

final class ViewPagerItemComparator implements Comparator<ViewPagerEx.ViewPagerItemInfo> {
    
    @Override
    public int compare(ViewPagerEx.ViewPagerItemInfo o, ViewPagerEx.ViewPagerItemInfo p) {
        return compareItems(o, p);
    }

    public int compareItems(ViewPagerEx.ViewPagerItemInfo lhs, ViewPagerEx.ViewPagerItemInfo rhs) {
        return lhs.position - rhs.position;
    }
}
