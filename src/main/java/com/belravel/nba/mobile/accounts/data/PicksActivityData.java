/*
 * Holds only the nested entry type, whose public fields are left for a JSON mapper to fill; the
 * entry date stays a string.
 */
package com.belravel.nba.mobile.accounts.data;

/**
 * The user's picks activity from the promotions server (a JSON array of entries).
 */
public class PicksActivityData {

    /** One entry: what was picked, its icon and when (ISO 8601). */
    public static class PromotionEntry {
        public String name;
        public String imageUrl;
        public String entryDate;
    }
}
