/*
 * Parses one chart period band from its node into public fields that callers read directly, with
 * no checks or derived values.
 */
package com.belravel.nba.mobile.gamestats.gameflow.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One period band of the game flow chart: where it starts and ends as fractions of the chart width
 * (0-1), its label, and the period's points and running totals of each team (Section node).
 */
public class Section implements Serializable {

    private static final long serialVersionUID = -7022165837915011823L;

    public double start;
    public double end;
    public String label;
    public String awayScore, homeScore;
    public String awayTotalScore, homeTotalScore;

    public Section(Node xml) {
        // Start and End are read as floats with a default of 0 and widened to double. A band
        // missing both collapses to zero width at the left edge.
        this.start = xml.getFloatAttributeWithName("Start", 0f);
        this.end = xml.getFloatAttributeWithName("End", 0f);
        this.label = xml.getAttributeWithName("Label");
        // The scores stay strings exactly as the node gives them. Nothing here parses or adds
        // them, so the period and running totals come straight from the feed.
        this.awayScore = xml.getAttributeWithName("AwayScore");
        this.homeScore = xml.getAttributeWithName("HomeScore");
        this.awayTotalScore = xml.getAttributeWithName("AwayTotalScore");
        this.homeTotalScore = xml.getAttributeWithName("HomeTotalScore");
    }
}
