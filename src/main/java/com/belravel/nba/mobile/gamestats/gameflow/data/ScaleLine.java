/*
 * Holds one chart gridline as a plain mutable pair of fields, built either from given values or
 * from a parsed node.
 */
package com.belravel.nba.mobile.gamestats.gameflow.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One horizontal scale line of the game flow chart: its offset from the baseline and its label,
 * read from a ScaleLine node or computed by the chart.
 */
public class ScaleLine implements Serializable {

    private static final long serialVersionUID = 5573307914288870611L;

    public float value;
    public String label;

    public ScaleLine(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public ScaleLine(Node xml) {
        // A missing Value falls back to 0, which puts the line on the baseline. The Label is
        // stored exactly as the node returns it.
        this(xml.getFloatAttributeWithName("Value", 0f), xml.getAttributeWithName("Label"));
    }
}
