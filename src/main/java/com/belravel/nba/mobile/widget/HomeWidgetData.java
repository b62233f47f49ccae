/*
 * Parses the home data's Widget node into its two slots. The First and Second children go to
 * WidgetView, which reads each slot's Type and Id attributes.
 */
package com.belravel.nba.mobile.widget;

import com.belravel.common.android.xml.Node;

/**
 * The Widget node of the home data: the two views of the two-slot widget,
 * e.g. {@code <Widget><First Type="MEDIA" Id="123"/><Second Type="SCHEDULE" Id="456"/></Widget>}.
 */
public class HomeWidgetData {
    public WidgetView first;
    public WidgetView second;

    public HomeWidgetData(Node node) {
        first = new WidgetView(node.getChildWithName("First"));
        second = new WidgetView(node.getChildWithName("Second"));
    }
}
