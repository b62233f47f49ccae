/*
 * Kinds of headline items; fromValue maps a string to a constant by case-insensitive name.
 */
package com.belravel.nba.mobile.home.data;

public enum HeadlineItemType
{
    EVENT,
    BOXSCORE,
    HEADLINELINK,
    BLANK,
    MEDIA,
    KEYDATES,
    DRAFT,
    WEBSITE;

    public static HeadlineItemType fromValue(String value)
    {
        if (value == null)
        {
            return null;
        }

        HeadlineItemType[] headlinesCardItemTypes = values();
        for (final HeadlineItemType headlinesCardItemType : headlinesCardItemTypes)
        {
            // Matching ignores case, so "media" gives MEDIA; unmatched or null input gives null.
            if (value.equalsIgnoreCase(headlinesCardItemType.name()))
            {
                return headlinesCardItemType;
            }
        }

        return null;
    }
}
