/*
 * Holds the share targets and text read from a Social XML node, along with a flag that says
 * whether sharing is allowed.
 */
package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class SocialShareData implements Serializable
{
    private static final long serialVersionUID = 3314210707714415136L;
    private static final String NODE_FB = "Facebook";
    private static final String NODE_TEXT = "Text";
    private static final String NODE_TWITTER = "Twitter";
    private static final String NODE_URL = "SocialUrl";
    /**
     * Stays true unless the node carries an IsEnabled attribute; MediaItem clears it for items
     * with no Social child.
     */
    public boolean isShareable = true;
    public String facebook;
    public String twitter;

    /**
     * Text accompanying the shared link
     */
    public String text;
    public String url;

    public SocialShareData(Node socialNode)
    {
        facebook = socialNode.getTextForChild(NODE_FB);
        twitter = socialNode.getTextForChild(NODE_TWITTER);
        url = socialNode.getTextForChild(NODE_URL);
        text = socialNode.getTextForChild(NODE_TEXT);
        // Without the attribute, shareability keeps its default rather than being read as false.
        if (socialNode.hasAttributeWithName("IsEnabled"))
        {
            isShareable = socialNode.getBooleanAttributeWithName("IsEnabled");
        }
    }
}
