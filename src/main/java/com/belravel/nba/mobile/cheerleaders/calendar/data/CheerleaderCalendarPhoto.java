/*
 * Serializable record of one calendar photo, so a whole list can be put into an intent.
 */
package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One photo of the paid cheer calendar: its image sizes, overlay, download link and share text;
 * counter is its position in the calendar (the first three are free).
 */
public class CheerleaderCalendarPhoto implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String imageUrl;
    public String thumbUrl;
    public String overlayUrl;
    public String slideUrl;
    public String downloadUrl;
    public SocialShareData social;
    /**
     * Set by CheerleaderCalendarData from the list size at insertion, so it is 0-based.
     */
    public int counter;

    public CheerleaderCalendarPhoto(Node node, int counter) {
        // Every URL and the id come from the text of a same-named child element; none is parsed or
        // checked here.
        id = node.getTextForChild("Id");
        imageUrl = node.getTextForChild("ImageUrl");
        thumbUrl = node.getTextForChild("ThumbUrl");
        overlayUrl = node.getTextForChild("OverlayUrl");
        slideUrl = node.getTextForChild("SlideUrl");
        downloadUrl = node.getTextForChild("DownloadUrl");
        // The share text is parsed by SocialShareData from the Social child.
        social = new SocialShareData(node.getChildWithName("Social"));
        // Kept as given; this class does not check it against anything.
        this.counter = counter;
    }
}
