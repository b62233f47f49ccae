/*
 * Holds one team's row in a score bar, read entirely from attributes of a single node: tri-code,
 * record, score, display name, sport type, ladder position, timeout count, and the
 * timeout-visibility and possession flags. It is Serializable so instances can be carried through
 * Java serialization.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Team implements Serializable {

    private static final String ATTR_TRI = "TriCode";

    private static final String ATTR_REC = "Record";

    private static final String ATTR_SCORE = "Score";

    private static final String ATTR_TO = "Timeouts";

    private static final String ATTR_POSS = "Poss";

    private static final String ATTR_SHOW = "ShowTO";

    public String fullName;

    public String name;

    public String triCode;

    public String record;

    public String score;

    public String ladder;

    public int timeouts;

    public String sport_type;

    public boolean show_to;

    public boolean poss;

    /**
     * Instantiate a new Team object.
     *
     * @param node XMLNode containing valid attribute and child nodes.
     */
    public Team(Node node)
    {
        this.triCode = node.getAttributeWithName(ATTR_TRI);
        this.record = node.getAttributeWithName(ATTR_REC);
        this.score = node.getAttributeWithName(ATTR_SCORE);
        // The name field, not fullName, receives the FullName attribute.
        this.name = node.getAttributeWithName("FullName");
        this.sport_type = node.getAttributeWithName("SportType");
        // 0 is passed as the fallback count for the timeouts.
        this.timeouts = node.getIntAttributeWithName("Timeouts", 0);
        this.show_to = node.getBooleanAttributeWithName("ShowTO");
        this.ladder = node.getAttributeWithName("LadderPosition");
        this.poss = node.getBooleanAttributeWithName(ATTR_POSS);
    }

}
