package com.belravel.nba.mobile.c2dm;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * This is an ArrayList of all available notifications for the client, excluding test tags.
 *
 * You can use .get() with the index of the particular tag you'd like, or use .getTag() to look for a tag based on the tag ID.
 */
public class NotificationTags extends ArrayList<NotificationTag> {

    /**
     * The list is presized to the full Tag count, which may be more than the entries kept once
     * test tags are dropped.
     */
    private static final long serialVersionUID = 3987770023894583885L;

    public NotificationTags(Node iNode) {
        super(iNode.countChildrenWithName("Tag"));

        for(Node ne : iNode.getChildrenWithName("Tag")) {
            NotificationTag theTag = new NotificationTag(ne);
            if(!theTag.isTest){
                super.add(theTag);
            }
        }
    }

    /**
     * Never returns null: an unknown id yields a tag built from an empty node. Any stored tag with
     * a null tag_id throws here.
     */
    public NotificationTag getTag(String tag_id) {
        for(NotificationTag tag : this) {
            if(tag.tag_id.equals(tag_id)) {
                return tag;
            }
        }
        return new NotificationTag(new Node());
    }

}
