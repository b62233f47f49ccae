/*
 * Holds one scoring play read from a node: time, team, type, scores and the home flag come from
 * attributes, while title, description, logo URL and play text come from child elements.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class BoxScoreScoringPlay implements Serializable {

    private static final long serialVersionUID = -761654509270496443L;
    private static final String NODE_TITLE = "Title";
    private static final String NODE_DESCRIPTION = "Description";
    private static final String NODE_LOGO = "LogoUrl";
    private static final String NODE_PLAY = "Play";
    private static final String ATTR_TIME = "Time";
    private static final String ATTR_TEAM = "Team";
    private static final String ATTR_TYPE = "Type";
    private static final String ATTR_SCORE = "Score";
    private static final String ATTR_AWAY_SCORE = "AwayScore";
    private static final String ATTR_HOME_SCORE = "HomeScore";
    private static final String ATTR_HOME = "IsHome";
    public String time;
    public String team;
    public String title;
    public String description;
    public String type;
    /**
     * Scores stay as the attribute strings; nothing here parses them into numbers.
     */
    public String score;
    public String awayScore;
    public String homeScore;
    public String logo_url;
    /**
     * text holds the Play child's text, not an attribute.
     */
    public String text;
    /**
     * Read as a boolean from the IsHome attribute; the team attribute is kept separately as a
     * string.
     */
    public boolean isHome;

    public BoxScoreScoringPlay(Node xml) {

        this.time = xml.getAttributeWithName(ATTR_TIME);
        this.team = xml.getAttributeWithName(ATTR_TEAM);
        this.title = xml.getTextForChild(NODE_TITLE);
        this.description = xml.getTextForChild(NODE_DESCRIPTION);
        this.type = xml.getAttributeWithName(ATTR_TYPE);
        this.score = xml.getAttributeWithName(ATTR_SCORE);
        this.awayScore = xml.getAttributeWithName(ATTR_AWAY_SCORE);
        this.homeScore = xml.getAttributeWithName(ATTR_HOME_SCORE);
        this.logo_url = xml.getTextForChild(NODE_LOGO);
        this.text = xml.getTextForChild(NODE_PLAY);
        this.isHome = xml.getBooleanAttributeWithName(ATTR_HOME);
    }
}
