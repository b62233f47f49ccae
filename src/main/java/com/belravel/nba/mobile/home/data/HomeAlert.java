/*
 * Parses one alert from XML child elements, deriving hasUrl from the Url child.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * Represents an alert item
 */
public class HomeAlert {
    private static final String NODE_URL = "Url";
    private static final String NODE_TEXT = "Text";

    public String id;
    public String text;
    public String url;
    public String title;
    public boolean hasUrl;
    public boolean one_time;

    public HomeAlert(Node node) {
        id = node.getTextForChild("Id");
        text = node.getTextForChild(NODE_TEXT);
        url = node.getTextForChild(NODE_URL);
        title = node.getTextForChild("Title");
        // hasUrl is true only when a Url child exists and its text is non-empty.
        hasUrl = node.hasChildWithName(NODE_URL) && url.length() > 0;
    	// one_time comes from the OneTime child element, not from an attribute.
    	one_time = node.getBooleanChildWithName("OneTime");
    }
}
