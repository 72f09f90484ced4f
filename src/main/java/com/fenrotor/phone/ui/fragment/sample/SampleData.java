/*
 * Holds a fixed set of three sample items, kept both as an ordered list and as a map by key. The
 * static initializer fills both through addItem, so each item appears in each collection.
 */
package com.fenrotor.phone.ui.fragment.sample;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SampleData {
    public static List<Item> items = new ArrayList<Item>();
    public static Map<String,Item> itemsById = new HashMap<String,Item>();

    static
    {
        addItem(new Item("1", "Item 1"));
        addItem(new Item("2", "Item 2"));
        addItem(new Item("3", "Item 3"));
    }

    /**
     * A duplicate key would replace the map entry but add a second list entry.
     */
    private static void addItem(Item item){
        items.add(item);
        itemsById.put(item.key, item);
    }

    public static class Item {
        public String key;
        public String title;
        public Item(String key, String title)
        {
            this.key = key;

            this.title = title;
        }

        @Override
        public String toString() {
            // Anything that prints the item shows its title.
            return title;
        }
    }
}
