/*
 * Wraps a VenueEvent as an events-list row whose type is decided once, from whether the event has
 * an image.
 */
package com.belravel.nba.mobile.calendar.events;

import android.text.TextUtils;

/**
 * One row of the events list: an event with an image, or a simple one without.
 */
public class EventRow
{
    public enum Type { EVENT, SIMPLE_EVENT }

    public Type type;
    public VenueEvent event;

    public EventRow(VenueEvent event)
    {
        this.event = event;
        // A null or empty image_url gives SIMPLE_EVENT; any other value gives EVENT.
        type = TextUtils.isEmpty(event.image_url) ? Type.SIMPLE_EVENT : Type.EVENT;
    }
}
