/*
 * Models one geofence state parsed from an XML Node: its owning geofence, a sort order, an
 * optional active window and a key-value map of entries. Timing works as in the action model:
 * unparsable start or end times stay null, giving an open-ended window in hasBegun and hasExpired.
 * Equality and hashing use only the id.
 */
package com.belravel.nba.mobile.geofence.model;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class YCGeofenceState implements Serializable, Comparable<YCGeofenceState> {

    public String id;
    public String geofenceId;
    public int order;
    /**
     * Filled from the Entry children of the Entries node; a repeated Key keeps the last Value
     * read.
     */
    public HashMap<String, String> entries;
    public Date start;
    public Date end;

    public YCGeofenceState(Node state) {
        this.id = state.getTextForChild("ID");
        this.geofenceId = state.getTextForChild("GeofenceID");
        this.order = state.getIntChildWithName("Order", 0);

        try {
            this.start = DateFormatter.parseIso8601(state.getTextForChild("StartTime"));
        } catch (Exception e) {
            DLog.e("Error parsing geofence start from " + state.getTextForChild("StartTime"), e);
        }

        try {
            // On a parse failure end stays null, so hasExpired never reports this state as
            // expired.
            this.end = DateFormatter.parseIso8601(state.getTextForChild("EndTime"));
        } catch (Exception e) {
            DLog.e("Error parsing geofence end from " + state.getTextForChild("EndTime"), e);
        }

        Node entriesNode = state.getChildWithName("Entries");
        this.entries = new HashMap<>();
        for (Node entry : entriesNode.getChildrenWithName("Entry")) {
            this.entries.put(entry.getTextForChild("Key"), entry.getTextForChild("Value"));
        }
    }

    public boolean hasBegun() {
        // A null start means active from the outset; otherwise now must be strictly after start.
        if (this.start == null) return true;

        Date now = new Date();
        return now.after(this.start);
    }

    public boolean hasExpired() {
        if (this.end == null) return false;

        Date now = new Date();
        // Strictly after end: at the exact end instant the state has not yet expired.
        return now.after(this.end);
    }

    /**
     * Orders by order, least first; states with the same order compare equal.
     */
    @Override
    public int compareTo(YCGeofenceState otherAction) {
        return Integer.compare(this.order, otherAction.order);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        YCGeofenceState state = (YCGeofenceState) o;
        return this.id.equals(state.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public String toString() {
        return "YCGeofenceState{" +
                "id='" + id + '\'' +
                ", geofenceId='" + geofenceId + '\'' +
                '}';
    }
}
