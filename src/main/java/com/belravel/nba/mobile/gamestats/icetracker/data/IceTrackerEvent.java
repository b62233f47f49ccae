/*
 * Turns one rink event node into coordinates, a distance and three enums. No enum's fromString
 * ever fails: it maps the known text and sends everything else, null included, to one default. So
 * a malformed Type, Period or Team still yields an event instead of an exception.
 */
package com.belravel.nba.mobile.gamestats.icetracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One rink event read from an Event node: where it happened, its distance from the net, its kind,
 * its period and which side made it.
 */
public class IceTrackerEvent implements Serializable {

    private static final long serialVersionUID = 1907322958472236611L;

    public enum Type {
        GOAL, SHOT, HIT, PENALTY;

        /** Unknown kinds count as shots. */
        public static Type fromString(String raw) {
            // Calling equalsIgnoreCase on the literal works with a null argument, so a missing
            // Type falls through to SHOT.
            if ("GOAL".equalsIgnoreCase(raw)) return GOAL;
            if ("HIT".equalsIgnoreCase(raw)) return HIT;
            if ("PENALTY".equalsIgnoreCase(raw)) return PENALTY;
            return SHOT;
        }
    }

    public enum Period {
        ONE, TWO, THREE, OT;

        /** "1" to "3" are the periods; anything else is overtime. */
        public static Period fromString(String raw) {
            // Matching is exact, not numeric. For example, "01", " 1" and "4" all give OT.
            if ("1".equals(raw)) return ONE;
            if ("2".equals(raw)) return TWO;
            if ("3".equals(raw)) return THREE;
            return OT;
        }
    }

    public enum Team {
        CLIENT, OTHER;

        public static Team fromString(String raw) {
            // Only CLIENT, in any letter case, is the client side. A missing or misspelled Team
            // counts as OTHER.
            return "CLIENT".equalsIgnoreCase(raw) ? CLIENT : OTHER;
        }
    }

    public float x;
    public float y;
    public float distance;
    public Type type;
    public Period period;
    public Team team;

    public IceTrackerEvent(Node xml) {
        // A missing X, Y or Distance defaults to 0, so such an event sits at the origin with zero
        // distance.
        this.x = xml.getFloatAttributeWithName("X", 0f);
        this.y = xml.getFloatAttributeWithName("Y", 0f);
        this.distance = xml.getFloatAttributeWithName("Distance", 0f);
        this.type = Type.fromString(xml.getAttributeWithName("Type"));
        this.period = Period.fromString(xml.getAttributeWithName("Period"));
        this.team = Team.fromString(xml.getAttributeWithName("Team"));
    }
}
