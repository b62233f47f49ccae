/*
 * Parses a section node in its constructor: Heading is read as an attribute, not a child, and each
 * Item child becomes a MediaItem in order.
 */
package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One section of a media page: its Heading and its Item children.
 */
public class MediaSection implements Serializable {

    private static final long serialVersionUID = 1L;

    public String heading;
    private final ArrayList<MediaItem> items = new ArrayList<>();

    public MediaSection(Node node) {
        heading = node.getAttributeWithName("Heading");
        for (Node item : node.getChildrenWithName("Item")) {
            items.add(new MediaItem(item));
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show here.
     */
    public List<MediaItem> getItems() {
        return items;
    }
}
