/*
 * Holds the client team's details read from a schedule XML node and is serialized along with the
 * schedule that owns it. The constructor copies the tri-code, record, name, full name and ladder
 * position from attributes on the given node.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class ClientTeam implements Serializable
{
	private static final long serialVersionUID = 2244101259324906915L;
	
	private final static String ATTR_TRI = "TriCode";
	private final static String ATTR_REC = "Record";
	private final static String ATTR_SCORE = "Score";
	private final static String ATTR_POSS = "Poss";
	
	public String triCode;
	public String record;
	public String score;
	public String name;
    public String fullName;
    public String ladder;
	
	public ClientTeam(Node team)
	{
		triCode = team.getAttributeWithName(ATTR_TRI);
		record = team.getAttributeWithName(ATTR_REC);
		name = team.getAttributeWithName("Name");
        fullName = team.getAttributeWithName("FullName");
        ladder = team.getAttributeWithName("LadderPosition");
	}
}
