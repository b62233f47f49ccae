/*
 * Reads the Title, ImageURL and URL children once, at construction, into public mutable fields;
 * the URL text is wrapped in a YCUrl.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

/**
 * A button of an Event: its title and/or image, and the link it opens.
 */
public class Button {

    public String title;
    public String imageURL;
    public YCUrl yCUrl;

    public Button(Node node) {
        title = node.getTextForChild("Title");
        imageURL = node.getTextForChild("ImageURL");
        yCUrl = new YCUrl(node.getTextForChild("URL"));
    }
}
