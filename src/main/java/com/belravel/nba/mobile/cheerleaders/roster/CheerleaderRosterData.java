/*
 * Builds the roster or gallery photo list from a parsed node, in document order.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The cheer roster or gallery: one CheerleaderRosterPhoto per Photo child.
 */
public class CheerleaderRosterData extends ArrayList<CheerleaderRosterPhoto> {
    private static final long serialVersionUID = 1L;

    public CheerleaderRosterData(Node node) {
        // Each Photo child becomes one photo; a node with none gives an empty list.
        for (Node photo : node.getChildrenWithName("Photo")) {
            add(new CheerleaderRosterPhoto(photo));
        }
    }

    /** A copy of photos handed on in an intent. */
    public CheerleaderRosterData(Collection<CheerleaderRosterPhoto> photos) {
        // Copies the given photos, keeping their order, for handing on in an intent.
        super(photos);
    }
}
