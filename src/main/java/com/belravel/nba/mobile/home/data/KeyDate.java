/*
 * Immutable pair parsed once from a KeyDate node's Title and Date attributes.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * One key date of the offseason headline: a title and its date text, as served.
 */
public class KeyDate {
    public final String title;
    public final String date;

    public KeyDate(Node node) {
        // Both attributes go through the same HomeData formatting call, the title included.
        this.title = HomeData.dateFormattedStringFromRaw(node.getAttributeWithName("Title"));
        this.date = HomeData.dateFormattedStringFromRaw(node.getAttributeWithName("Date"));
    }
}
