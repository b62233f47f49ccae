/*
 * Parses its node at construction. HasSeats becomes a boolean and each Event child becomes an
 * Event, in document order; with no Event children the list stays empty rather than null.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's upcoming events with seats (the TicketSeats card source): HasSeats and one
 * Event child per event.
 */
public class CurrentSeats {

    public boolean hasSeats;
    public List<Event> events = new ArrayList<>();

    public CurrentSeats(Node node) {
        hasSeats = node.getBooleanChildWithName("HasSeats");
        for (Node eventNode : node.getChildrenWithName("Event")) {
            events.add(new Event(eventNode));
        }
    }
}
