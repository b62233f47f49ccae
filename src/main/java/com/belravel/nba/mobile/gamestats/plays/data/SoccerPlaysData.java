/*
 * This is itself the event list. It reads the names and tri-codes from the HomeTeam and AwayTeam
 * children and the unavailable text, then appends one SoccerPlay per Event under Events.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A soccer match's events in feed order, with the two teams' names and tri-codes and the text
 * shown when there are no events yet.
 */
public class SoccerPlaysData extends ArrayList<SoccerPlay> {

	private static final long serialVersionUID = 6628117720483990527L;

	public String homeTeamName;
	public String homeTeamTriCode;
	public String awayTeamName;
	public String awayTeamTriCode;
	public String unavailableText;

	public SoccerPlaysData(Node xml) {
		Node home = xml.getChildWithName("HomeTeam");
		Node away = xml.getChildWithName("AwayTeam");
		this.homeTeamName = home.getAttributeWithName("Name");
		this.homeTeamTriCode = home.getAttributeWithName("TriCode");
		this.awayTeamName = away.getAttributeWithName("Name");
		this.awayTeamTriCode = away.getAttributeWithName("TriCode");
		this.unavailableText = xml.getTextForChild("Unavailable");
		// Events keep document order. An exception from any SoccerPlay leaves this constructor
		// uncaught, so no partial list is returned.
		for (Node n : xml.getChildWithName("Events").getChildrenWithName("Event")) {
			add(new SoccerPlay(n));
		}
	}
}
