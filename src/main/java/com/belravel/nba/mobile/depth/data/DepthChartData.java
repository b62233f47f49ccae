/*
 * Serializable model of the depth chart, parsed in one constructor into final fields.
 */
package com.belravel.nba.mobile.depth.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The depth chart (LOADING_PATH_DEPTH): the Offense, Defense and Special units, or an
 * unavailable notice.
 */
public class DepthChartData implements Serializable {
    public final Team offense;
    public final Team defense;
    public final Team special;
    public final boolean unavailable;
    public final String unavailable_text;

    /**
     * All three units are built even when the chart is marked unavailable, so callers check the
     * flag before showing them.
     */
    public DepthChartData(Node node) {
        offense = new Team(node.getChildWithName("Offense"));
        defense = new Team(node.getChildWithName("Defense"));
        special = new Team(node.getChildWithName("Special"));
        // Read as a boolean attribute; the notice text comes from the UnavailableText child.
        unavailable = node.getBooleanAttributeWithName("Unavailable");
        unavailable_text = node.getTextForChild("UnavailableText");
    }
}
