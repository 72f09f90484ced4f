/*
 * Builds placeholder row labels numbered from 1.
 */
package com.fenrotor.phone.ui.fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Sample rows for SamplePaginationFragment.
 */
class SampleDataSource {
    static List<String> generateItems(int count) {
        List<String> items = new ArrayList<String>(count);
        // Count 3 gives "Item 1" to "Item 3"; count 0 gives an empty list.
        for (int i = 1; i <= count; i++) {
            items.add("Item " + i);
        }
        return items;
    }
}
