/*
 * Holds a preset's name and its map from filter to chosen values, built either from data in memory
 * or from a feed Filters node. Identity is the name alone: equals and hashCode ignore data, so two
 * presets with the same name but different choices count as one entry in a set or map key.
 */
package com.belravel.nba.mobile.media.filter.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * A named set of chosen filter values: filter name to the ids chosen for it. Saved as JSON (Gson)
 * in the profile or a local file; suggested presets come from the feed's Preset nodes.
 */
public class Preset implements Serializable {

    public String name;
    public HashMap<String, LinkedList<String>> data;

    public Preset(String name, HashMap<String, LinkedList<String>> data) {
        this.name = name;
        this.data = data;
    }

    /**
     * filters is a Filters node: each Filter child (Name attribute) lists its chosen values as Item
     * children with an Id attribute.
     */
    public Preset(String name, Node filters) {
        this.name = name;
        this.data = new HashMap<>();
        for (Node filter : filters.getChildrenWithName("Filter")) {
            LinkedList<String> values = new LinkedList<>();
            for (Node item : filter.getChildrenWithName("Item")) {
                // Values keep document order. A Filter with no Item children still gets an entry
                // with an empty list, and a repeated Name keeps only the last Filter.
                values.add(item.getAttributeWithName("Id"));
            }
            data.put(filter.getAttributeWithName("Name"), values);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Presets are equal when names match, as filters are.
        return (obj instanceof Preset) && name != null && name.equals(((Preset) obj).name);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null name hashes to 0, and equals never holds for a null name.
        return name == null ? 0 : name.hashCode();
    }
}
