/*
 * Orders page items by ascending position by subtracting positions, so equal positions compare as
 * 0; compare only delegates to compareItems.
 */
package com.fenrotor.phone.ui.widget;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator<VerticalViewPager.PageItemInfo> {

    @Override
    public int compare(VerticalViewPager.PageItemInfo o, VerticalViewPager.PageItemInfo p) {
        return compareItems(o, p);
    }

    public int compareItems(VerticalViewPager.PageItemInfo lhs, VerticalViewPager.PageItemInfo rhs) {
        return lhs.position - rhs.position;
    }
}
