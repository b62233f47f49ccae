/*
 * Holds one ticket button's settings read from an XML node. The constructor copies attributes and
 * child texts into public fields, and TicketsActivity reads those fields when it draws the button
 * and handles its click. The call and SMS flags come from attributes; everything else comes from
 * child elements.
 */
package com.belravel.nba.mobile.tickets;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

/**
 * Represents a button used by the TicketsActivity
 */

public class TicketButton {

    public String label;
    public String url;
    public String text_msg;
    public String alt_name;
    public String formatted_phone;
    public String unformatted_phone;
    public boolean is_call_button;
    public boolean is_sms_button;
    public boolean wide_viewport;
    public boolean overview_mode;
    public String analyticsMajor;
    public String analyticsMinor;
    public String appLaunchPackageName;
    public String appLaunchName;

    public TicketButton(Node buttonNode){
        is_call_button = buttonNode.getBooleanAttributeWithName("CallButton");
        is_sms_button = buttonNode.getBooleanAttributeWithName("SMSButton");
        label = buttonNode.getTextForChild("Title");
        // Title is preferred, and Label is read only when Title's text is null or empty.
        if(TextUtils.isEmpty(label)){
            label = buttonNode.getTextForChild("Label");
        }

        // Both phone values come from the one nested PhoneNumber element. The formatted number is
        // for display and the unformatted one is for dialing.
        formatted_phone = buttonNode.getChildWithName("PhoneNumber").getTextForChild("Formatted");
        unformatted_phone = buttonNode.getChildWithName("PhoneNumber").getTextForChild("Unformatted");
        text_msg = buttonNode.getTextForChild("Message");
        url = buttonNode.getTextForChild("Url");
        alt_name = buttonNode.getTextForChild("AltTitle");
        analyticsMajor = buttonNode.getTextForChild("AnalyticsMajorResource");
        analyticsMinor = buttonNode.getTextForChild("AnalyticsMinorResource");
        // The two viewport flags are read as boolean children rather than attributes and are
        // passed on unchanged to the web screen.
        wide_viewport = buttonNode.getBooleanChildWithName("WideViewport");
        overview_mode = buttonNode.getBooleanChildWithName("OverviewMode");
        appLaunchName = buttonNode.getTextForChild("AppLaunchAppName");
        appLaunchPackageName = buttonNode.getTextForChild("AppLaunchPackageName");
    }

    /**
     * This is true only when the app name is non-null and non-empty; the package name is not
     * checked here.
     */
    public boolean isAppLaunch() {
        return appLaunchName != null && !appLaunchName.equals("");
    }
}
