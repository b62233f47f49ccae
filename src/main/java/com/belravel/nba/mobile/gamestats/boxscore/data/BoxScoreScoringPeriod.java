/*
 * Reads a period of plays from one node: first the three heading attributes, then each Play child,
 * parsed by BoxScoreScoringPlay and appended to the list itself.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The scoring (or penalty) plays of one period, read from a ScoringPeriod or PenaltyPeriod node:
 * its headings and one BoxScoreScoringPlay per Play child, in feed order.
 */
public class BoxScoreScoringPeriod extends ArrayList<BoxScoreScoringPlay> {

    private static final long serialVersionUID = 5308811904365032917L;
    /**
     * The attribute and node names are kept as constants so every read below uses the same
     * spelling.
     */
    private static final String ATTR_HEADING = "Heading";
    private static final String ATTR_MAIN_HEADING = "MainHeading";
    private static final String ATTR_SUB_HEADING = "SubHeading";
    private static final String NODE_PLAY = "Play";

    public String heading;
    public String mainHeading;
    public String subHeading;

    public BoxScoreScoringPeriod(Node xml) {
        this.heading = xml.getAttributeWithName(ATTR_HEADING);
        this.mainHeading = xml.getAttributeWithName(ATTR_MAIN_HEADING);
        this.subHeading = xml.getAttributeWithName(ATTR_SUB_HEADING);

        // A period with no Play children still keeps its headings, with an empty list.
        for (Node x : xml.getChildrenWithName(NODE_PLAY)) {
            add(new BoxScoreScoringPlay(x));
        }
    }
}
