/*
 * parseLinkMap reads a story's links into Link objects keyed by their Type attribute, so a caller
 * looks up a neighbour by type instead of scanning a list. Being Serializable, a Link can be
 * stored in a Bundle.
 */
package com.belravel.nba.mobile.media.news;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A neighbouring article of a news story ("Previous" or "Next"), shown by the navigation rows.
 */
public class Link implements Serializable
{
    public String type;
    public String id;
    public String title;
    public Date timestamp;
    public String imageUrl;

    /**
     * Reads the story's Links/Link elements (Type attribute; Id, Title, Timestamp, ImageUrl
     * children) into a map keyed by type. A story without links gives an empty map.
     */
    public static Map<String, Link> parseLinkMap(Node newsNode)
    {
        Map<String, Link> links = new HashMap<>();
        for (Node node : newsNode.getChildWithName("Links").getChildrenWithName("Link"))
        {
            Link link = new Link();
            link.type = node.getAttributeWithName("Type");
            link.id = node.getTextForChild("Id");
            link.title = node.getTextForChild("Title");
            link.imageUrl = node.getTextForChild("ImageUrl");
            // A Timestamp that fails to parse leaves timestamp null instead of skipping the link;
            // the other fields are already set by then.
            try
            {
                link.timestamp = DateFormatter.parseIso8601(node.getTextForChild("Timestamp"));
            }
            catch (ParseException pe)
            {
                link.timestamp = null;
            }
            // Keys are the Type values, so a later Link of the same type replaces the earlier one.
            links.put(link.type, link);
        }
        return links;
    }
}
