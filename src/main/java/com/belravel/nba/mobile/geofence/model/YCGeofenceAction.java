/*
 * Models one geofence action parsed from an XML Node: which geofence it belongs to, whether it
 * fires on entry or exit, its trigger alert and target, limits on how often it may fire, and an
 * optional active window. Unreadable type fields fall back to ENTER and YC_URL, and unparsable
 * times stay null, which hasBegun and hasExpired read as an open-ended window. lastTriggerTime and
 * timesTriggered are not read from XML and start out null and 0.
 */
package com.belravel.nba.mobile.geofence.model;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Date;

public class YCGeofenceAction implements Serializable, Comparable<YCGeofenceAction> {

    public enum Type {
        ENTER, EXIT;

        /**
         * Exact, case-sensitive match on the constant name; any other text, including null, gives
         * null instead of throwing as valueOf does.
         */
        public static Type fromString(String type) {
            for (Type typeObj : Type.values()) {
                if (typeObj.name().equals(type)) return typeObj;
            }
            return null;
        }
    }

    public enum TriggerType {
        YC_URL
    }

    /**
     * Non-static inner class, so each Trigger holds its enclosing action, and serializing a
     * Trigger also serializes that action.
     */
    public class Trigger implements Serializable {
        public TriggerType type;
        public String title;
        public String message;
        public String target;

        public Trigger(TriggerType type, String title, String message, String target) {
            this.type = type;
            this.title = title;
            this.message = message;
            this.target = target;
        }

        public Trigger(TriggerType type, Node node) {
            this.type = type;
            // Title and Message are read from the Alert child, while Target is read from the
            // Trigger node itself.
            Node alertNode = node.getChildWithName("Alert");
            this.title = alertNode.getTextForChild("Title");
            this.message = alertNode.getTextForChild("Message");
            this.target = node.getTextForChild("Target");
        }
    }

    public String id;
    public String geofenceId;
    public Type type;
    public TriggerType triggerType;
    public int order;
    public int maxTriggerCount;
    public int triggerCooldown;
    public Trigger trigger;
    public Date start;
    public Date end;

    public Date lastTriggerTime;
    public int timesTriggered;

    public YCGeofenceAction(Node action) {
        this.id = action.getTextForChild("ID");
        this.geofenceId = action.getTextForChild("GeofenceID");

        try {
            // valueOf throws for missing or unknown text; the catch logs it and falls back to
            // ENTER.
            this.type = Type.valueOf(action.getTextForChild("Type"));
        } catch (Exception e) {
            DLog.e("Error reading geofence action type from " + action.getTextForChild("Type"), e);
            this.type = Type.ENTER;
        }

        try {
            this.triggerType = TriggerType.valueOf(action.getTextForChild("TriggerType"));
        } catch (Exception e) {
            DLog.e("Error reading trigger type from " + action.getTextForChild("TriggerType"), e);
            this.triggerType = TriggerType.YC_URL;
        }

        // Defaults passed to getIntChildWithName: order 0, maxTriggerCount 1, triggerCooldown 10 *
        // 1000 = 10000.
        this.order = action.getIntChildWithName("Order", 0);
        this.maxTriggerCount = action.getIntChildWithName("MaxTriggerCount", 1);
        this.triggerCooldown = action.getIntChildWithName("TriggerCooldown", 10 * 1000);
        this.timesTriggered = 0;

        try {
            // On a parse failure start stays null, so hasBegun treats the action as already begun.
            this.start = DateFormatter.parseIso8601(action.getTextForChild("StartTime"));
        } catch (Exception e) {
            DLog.e("Error parsing geofence start from " + action.getTextForChild("StartTime"), e);
        }

        try {
            this.end = DateFormatter.parseIso8601(action.getTextForChild("EndTime"));
        } catch (Exception e) {
            DLog.e("Error parsing geofence end from " + action.getTextForChild("EndTime"), e);
        }

        this.trigger = new Trigger(this.triggerType, action.getChildWithName("Trigger"));
    }

    public boolean hasBegun() {
        if (start == null) return true;

        Date now = new Date();
        // Strict comparison: at exactly the start instant the action has not yet begun.
        return now.after(start);
    }

    public boolean hasExpired() {
        if (end == null) return false;

        Date now = new Date();
        return now.after(end);
    }

    @Override
    public int compareTo(YCGeofenceAction otherAction) {
        // Ascending by order; it never returns 0, and equal orders give 1.
        return this.order >= otherAction.order ? 1 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        YCGeofenceAction action = (YCGeofenceAction) o;
        // Identity is the action id alone, matching hashCode.
        return this.id.equals(action.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    @Override
    public String toString() {
        String triggerString = "YCGeofenceAction{" +
                "id='" + id + '\'' +
                ", geofenceId='" + geofenceId + '\'';
        if (trigger == null) {
            triggerString += ", trigger is null";
        } else {
            triggerString += ", trigger target=" + trigger.target;
        }
        triggerString += '}';
        return triggerString;
    }
}
