/*
 * Pairs a module type string with its parameters object, both filled by Gson. getType returns the
 * raw string, and the nested Module enum's moduleFromString turns such a string into an enum
 * value.
 */
package com.belravel.integrations.ticketmaster.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TMPresenceModule implements Serializable {
    @SerializedName("type")
    private String type;

    @SerializedName("parameters")
    private TMModuleParameters parameters;

    public enum Module {
        CONCESSIONS,
        SEAT_UPGRADES,
        DIRECTIONS,
        TICKET_ACTIONS,
        UNKNOWN;

        public static final String CONCESSIONS_STRING = "venueConcessions";
        public static final String TICKET_ACTIONS_STRING = "moreTicketActions";
        public static final String DIRECTIONS_STRING = "venueDirectionsViaAppleMaps";
        public static final String SEAT_UPGRADES_STRING = "amSeatUpgrades";

        public static Module moduleFromString(String s) {
            // Guards the switch, which would throw on null; unmatched or differently cased
            // strings, such as "VenueConcessions", fall through to UNKNOWN.
            if (s == null) {
                return UNKNOWN;
            }
            switch(s) {
                case CONCESSIONS_STRING:
                    return CONCESSIONS;
                case TICKET_ACTIONS_STRING:
                    return TICKET_ACTIONS;
                case DIRECTIONS_STRING:
                    return DIRECTIONS;
                case SEAT_UPGRADES_STRING:
                    return SEAT_UPGRADES;
                default:
                    return UNKNOWN;
            }
        }

    }

    /**
     * Null when the JSON has no parameters object.
     */
    public TMModuleParameters getParameters() {
        return parameters;
    }

    public String getType() {
        return type;
    }
}
