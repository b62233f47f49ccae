/*
 * Immutable link data read once from a HeadlineLink node. The Id attribute ties it to a headline
 * item; the image and target come from child texts.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * Image link shown beside the headline item of the same id (HeadlineLinks/HeadlineLink).
 */
public class HeadlineLink {
    public final String id;
    public final String imageUrl;
    public final String url;

    public HeadlineLink(Node node) {
        this.id = node.getAttributeWithName("Id");
        this.imageUrl = node.getTextForChild("ImageURL");
        this.url = node.getTextForChild("URL");
    }
}
