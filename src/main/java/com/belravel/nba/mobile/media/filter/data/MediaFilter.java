/*
 * Builds a filter description from an XML node: its name, query parameter, placeholder, a type
 * code and a list of (Id, Name) choices read from the Items children of FilterItems. Filters
 * compare equal by name alone.
 */
package com.belravel.nba.mobile.media.filter.data;

import com.belravel.common.android.util.Pair;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class MediaFilter implements Serializable {

    public static final int TEXT = 0;
    public static final int RADIO = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}

    public String name;
    public ArrayList<Pair<String, String>> items;
    @Type public int filterType;

    public String queryParameter;
    public String placeholder;
    public boolean isDropdown = false;

    public MediaFilter(Node xml)
    {

        name = xml.getAttributeWithName("Name");
        queryParameter = xml.getAttributeWithName("QueryParameter");
        placeholder = xml.getAttributeWithName("Placeholder");
        String str = xml.getAttributeWithName("Type");
        // Dropdown maps to TEXT but also sets isDropdown, so Type="Dropdown" gives filterType 0
        // with isDropdown true. Any value other than the three names falls to RADIO, and a null
        // Type throws, as switching on a null String does.
        switch (str)
        {

            case "Dropdown":
                filterType = TEXT;

                isDropdown = true;
                break;
            case "Radio":
                filterType = RADIO;
                break;
            case "Text":
                filterType = TEXT;
                break;
            default:
                filterType = RADIO;
                break;

        }


        items = new ArrayList<>();

        Node filterItemsXml = xml.getChildWithName("FilterItems");

        ArrayList<Node> filterItemsXmlChildren = filterItemsXml.getChildrenWithName("Items");
        for (Node filterItemXml : filterItemsXmlChildren)
        {

            String filterItemId = filterItemXml.getAttributeWithName("Id");
            String filterItemName = filterItemXml.getAttributeWithName("Name");
            // Each pair keeps Id first and Name second, in document order.
            items.add(new Pair<>(filterItemId, filterItemName));

        }

    }

    @Override
    public boolean equals(Object obj) {

        // A null argument or one that is not a MediaFilter yields false.
        return ((obj instanceof MediaFilter) ? this.name.equals(((MediaFilter) obj).name) : false);
    }

}
