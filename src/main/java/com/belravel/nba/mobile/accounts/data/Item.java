package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

/**
 * One choice of a personalization slide.
 */
public class Item {
    private final String id;
    private final String title;
    private final String imageUrl;

    public Item(Node node) {
        id = node.getAttributeWithName("Id");
        title = node.getTextForChild("Title");
        imageUrl = node.getTextForChild("ImageUrl");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
