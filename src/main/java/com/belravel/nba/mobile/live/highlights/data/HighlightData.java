/*
 * Turns a highlights node into a list of HighlightSection, one per HighlightSection child in
 * document order. The fallback text and image URL come from the UnavailableText and
 * UnavailableImageUrl children, and both are read whether or not any sections exist.
 */
package com.belravel.nba.mobile.live.highlights.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The replays (LOADING_PATH_HIGHLIGHTS): HighlightSection children, plus the text and image shown
 * when there are none.
 */
public class HighlightData extends ArrayList<HighlightSection> {
    public final String unavailable_text;
    public final String unavailableImageUrl;

    public HighlightData(Node node) {
        for (Node section : node.getChildrenWithName("HighlightSection")) {
            add(new HighlightSection(section));
        }
        unavailable_text = node.getTextForChild("UnavailableText");
        unavailableImageUrl = node.getTextForChild("UnavailableImageUrl");
    }
}
