/*
 * The constructor reads the Title and ImageUrl attributes, then turns each Item child into an
 * ExclusiveItem appended in order; TicketHubData creates one of these for each Category node.
 */
package com.belravel.nba.mobile.tickets.hub.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One category of exclusive content: its title and icon, holding its items,
 * e.g. {@code <Category Title=".." ImageUrl=".."><Item Id="3" Type="V">..</Item></Category>}.
 * It is the item list itself, so it travels as the ArrayList extra of ExclusiveCategoryActivity.
 */
public class ExclusiveCategory extends ArrayList<ExclusiveItem> {

    private static final long serialVersionUID = 1L;

    public String title;
    public String imageUrl;

    public ExclusiveCategory(Node xml) {
        title = xml.getAttributeWithName("Title");
        imageUrl = xml.getAttributeWithName("ImageUrl");
        for (Node item : xml.getChildrenWithName("Item")) {
            add(new ExclusiveItem(item));
        }
    }
}
