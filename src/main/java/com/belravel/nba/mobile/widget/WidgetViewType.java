/*
 * Lists the kinds of content a two-slot widget slot can show and parses a slot type from its name.
 */
package com.belravel.nba.mobile.widget;

/**
 * What one slot of the two-slot widget shows.
 */
public enum WidgetViewType {
    LOADING,
    MEDIA,
    SCHEDULE,
    SCOREBOARD,
    DRAFT;

    /** Unknown or empty types show the loading view. */
    public static WidgetViewType fromString(String type) {
        if (type != null) {
            for (WidgetViewType t : values()) {
                // Matching ignores case and surrounding whitespace, so " schedule " gives
                // SCHEDULE; a null type skips the loop entirely.
                if (t.name().equalsIgnoreCase(type.trim())) {
                    return t;
                }
            }
        }
        return LOADING;
    }
}
