/*
 * Reads one team's possession flag, three-letter code, score, record and name from the attributes
 * of a game's home or away node.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/*
 * Defines a team in a game
 */
public class Team implements Serializable
{
	private static final long serialVersionUID = 2244101259324906915L;
	private static final String ATTR_POSS = "Poss";
	private static final String ATTR_TRI = "TriCode";
	private static final String ATTR_SCORE = "Score";
	private static final String ATTR_REC = "Record";
	private static final String ATTR_NAME = "Name";
	
	public boolean poss; 
	public String triCode; 
	public String score; 
	public String record;
	public String name;
	public Team(Node node)
	{
		// The comparison ignores case, so "True" or "TRUE" gives true and any other value gives
		// false.
		this.poss = node.getAttributeWithName(ATTR_POSS).toUpperCase().equals("TRUE");
		this.triCode = node.getAttributeWithName(ATTR_TRI);
		this.score = node.getAttributeWithName(ATTR_SCORE);
		this.record = node.getAttributeWithName(ATTR_REC);
		this.name = node.getAttributeWithName(ATTR_NAME);	
	}
}
