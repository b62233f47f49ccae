/*
 * Builds one filter definition from a filterList XML node: its name, placeholder, display type and
 * the selectable items as (Id, Name) pairs. The Type attribute picks one of the int constants, and
 * the dropdown-style types also set isDropdown. Only image filters read a Url attribute.
 */
package com.belravel.nba.mobile.media.video.data;

import androidx.core.util.Pair;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * The VideoFilter object handles the parsing of the filterList node
 */

public class VideoFilter implements Serializable {

    private static final long serialVersionUID = 4818523700484568798L;

    /**
     * Marker for values holding one of the four int constants below; CLASS retention keeps it out
     * of runtime reflection.
     */
    @Retention(RetentionPolicy.CLASS)
    public @interface Type {}

    public static final int TEXT = 0;
    public static final int RADIO = 1;
    public static final int IMAGE = 2;
    public static final int TEXT_SINGLE = 3;

    public int filterType;
    public String name;
    public String placeholder;
    public ArrayList<Pair<String, String>> items;
    public boolean isDropdown = false;
    public String url;

    /**
     * Constructor using the contents of the filterList node
     *
     * @param node The filterList node
     */
    public VideoFilter(Node node) {
        this.name = node.getAttributeWithName("Name");
        this.placeholder = node.getAttributeWithName("Placeholder");
        String filterType = node.getAttributeWithName("Type");

        // Example: Type "Dropdown" gives filterType TEXT with isDropdown true, and "TextSingle"
        // gives TEXT_SINGLE with isDropdown true. Any unrecognised value falls through to RADIO,
        // like "Radio".
        switch (filterType) {
            case "Text":
                this.filterType = TEXT;
                break;
            case "Dropdown":
                this.filterType = TEXT;
                this.isDropdown = true;
                break;
            case "TextSingle":
                this.filterType = TEXT_SINGLE;
                this.isDropdown = true;
                break;
            case "Image":
                this.filterType = IMAGE;
                break;
            case "Radio":
            default:
                this.filterType = RADIO;
                break;
        }

        this.items = new ArrayList<>();

        if (this.filterType == IMAGE) {
            url = node.getAttributeWithName("Url");
        }

        Node filterItemsNode = node.getChildWithName("FilterItems");

        // Each child named Items becomes one pair, Id attribute first and Name attribute second,
        // in node order.
        for (Node n : filterItemsNode.getChildrenWithName("Items")) {
            this.items.add(new Pair<>(n.getAttributeWithName("Id"), n.getAttributeWithName("Name")));
        }
    }

}
