/*
 * Parses one grouping node into a list of Highlight objects, one per "Replay" child, with a
 * heading and an all-plays-link flag. The capacity is set to the number of Replay children before
 * they are added.
 */
package com.belravel.nba.mobile.live.highlights.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * Class representing a section of highlights, that are grouped.
 */

public class HighlightSection extends ArrayList<Highlight>
{
    private static final String NODE_HIGH = "Replay";
    private static final String ATTR_HEAD = "Heading";
    private static final long serialVersionUID = -5649774476718775903L;

    public String heading;
    public boolean show_all_plays_link;

    public HighlightSection(Node node)
    {
        super(node.countChildrenWithName(NODE_HIGH));

        heading = node.getAttributeWithName(ATTR_HEAD);
        show_all_plays_link = node.getBooleanAttributeWithName("AllPlaysLink");

        // Highlights keep the order in which the node returns its Replay children; the list shows
        // them in that order.
        for(Node highlight: node.getChildrenWithName(NODE_HIGH))
        {
            super.add(new Highlight(highlight));
        }
    }
}
