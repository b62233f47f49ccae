/*
 * Holds one push notification setting, filled from the attributes of an XML node; the no-argument
 * constructor leaves every field null or false.
 */
package com.belravel.nba.mobile.c2dm;

import com.belravel.common.android.xml.Node;

/**
 * Holds an entry for a single push notification setting.
 */
public class NotificationTag {

    public String pref_string; // used to access from SharedPreferences
    public String description; // displayed in settings dialog
    /**
     * Matched by NotificationTags.getTag with equals.
     */
    public String tag_id;
    /**
     * Neither constructor sets this, so it is false until assigned elsewhere.
     */
    public boolean enabled;
    public boolean enabled_by_default;
    public String exclusive_id;
    public boolean hidden;
    /**
     * Tags with this set are dropped when NotificationTags is built.
     */
    public boolean isTest;
    public boolean isHeader;

    public NotificationTag(Node ne) {
        this.pref_string = ne.getAttributeWithName("PrefString");
        this.description = ne.getAttributeWithName("Description");
        this.tag_id = ne.getAttributeWithName("TagId");
        this.enabled_by_default = ne.getBooleanAttributeWithName("Default");
        this.exclusive_id = ne.getAttributeWithName("ExclusiveId");
        this.hidden = ne.getBooleanAttributeWithName("Hidden");
        this.isTest = ne.getBooleanAttributeWithName("IsTest");
        // True when the "type" attribute equals "header" in any letter case; calling the method on
        // the constant means a null attribute gives false instead of throwing.
        this.isHeader = "header".equalsIgnoreCase(ne.getAttributeWithName("type"));
    }

    public NotificationTag() {}

}
