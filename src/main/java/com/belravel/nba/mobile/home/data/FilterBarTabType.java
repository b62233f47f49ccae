/*
 * Tab style for the home filter bar, parsed by fromString, which never returns null.
 */
package com.belravel.nba.mobile.home.data;

/**
 * How the home filter bar shows its tabs (Lists@IconType): icons (the default) or text.
 */
public enum FilterBarTabType {
    ICON, TEXT;

    public static FilterBarTabType fromString(String value) {
        for (FilterBarTabType type : values()) {
            // Case-insensitive match, so "text" and "TEXT" both give TEXT; a null or unknown value
            // falls through to ICON.
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return ICON;
    }
}
