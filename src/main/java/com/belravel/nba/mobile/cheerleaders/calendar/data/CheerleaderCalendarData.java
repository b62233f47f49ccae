/*
 * Builds the calendar's photo list from a parsed node, giving each photo its position as it is
 * added.
 */
package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The photos of the paid cheer calendar (Photo children), numbered in order.
 */
public class CheerleaderCalendarData extends ArrayList<CheerleaderCalendarPhoto> {
    private static final long serialVersionUID = 1L;

    public CheerleaderCalendarData(Node node) {
        for (Node photo : node.getChildrenWithName("Photo")) {
            // size() is read before add, so counters are 0-based: the first photo gets 0, the
            // second 1.
            add(new CheerleaderCalendarPhoto(photo, size()));
        }
    }

    /** A copy of photos handed on in an intent. */
    public CheerleaderCalendarData(Collection<CheerleaderCalendarPhoto> photos) {
        // Copies the given photos, keeping their order and existing counters.
        super(photos);
    }
}
