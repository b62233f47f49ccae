/*
 * Parses one schedule filter from its node, reading its attributes and the items nested under
 * FilterItems, and looks up an item by id.
 */
package com.belravel.nba.mobile.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A schedule filter (Filters/Filter): its name, the query parameter it sets and its items
 * (FilterItems/Items).
 */
public class Filter {
    public String name;
    public String queryParam;
    public ArrayList<FilterItem> filterItems = new ArrayList<>();

    public Filter(Node node) {
        name = node.getAttributeWithName("Name");
        queryParam = node.getAttributeWithName("QueryParameter");
        // Items sit two levels down, as Items children of the FilterItems child, and keep document
        // order.
        for (Node n : node.getChildWithName("FilterItems").getChildrenWithName("Items")) {
            filterItems.add(new FilterItem(n));
        }
    }

    /** The item with this id, or null. */
    public FilterItem getItembyId(String id) {
        // Linear scan in document order; if two items share an id, the first one wins.
        for (FilterItem item : filterItems) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }
}
