/*
 * Holds one team's values read from a team node of a game; the constructor copies each field
 * except poss from the attribute of the same name.
 */
package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Team implements Serializable
{
	private static final long serialVersionUID = 2244101259324906915L;
	
	private static final String ATTR_TRI = "TriCode";
	private static final String ATTR_SCORE = "Score";
	private static final String ATTR_REC = "Record";
	private static final String ATTR_POSS = "Poss";
	public String triCode;
	public String score;
	public String record;
	public String name;
	public String fullName;
	public String id;
	public String logoId;
	public String logoUrl;
	public String lastResults;
	/**
	 * The constructor never reads poss, so it stays false.
	 */
	public boolean poss;
	
	public Team(Node node)
	{
		triCode = node.getAttributeWithName(ATTR_TRI);
		// ScoresGame overwrites this with the game node's HomeScore or AwayScore when the game
		// uses the Team and Opponent layout.
		score = node.getAttributeWithName(ATTR_SCORE);
		record = node.getAttributeWithName(ATTR_REC);
		name = node.getAttributeWithName("Name");
		fullName = node.getAttributeWithName("FullName");
		id = node.getAttributeWithName("Id");
		logoId = node.getAttributeWithName("LogoId");
		logoUrl = node.getAttributeWithName("LogoUrl");
		lastResults = node.getAttributeWithName("LastResults");
	}
}
