/*
 * This is itself the list of periods, built in one pass. It reads text children for the id, title,
 * default tab and unavailable text, an integer period count, and both teams as BoxScoreTeam. It
 * then appends one Plays per Period under Periods.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreTeam;

import java.util.ArrayList;

/**
 * A game's play-by-play: the teams, the title, the number of periods, the period to show first and
 * one Plays list per Period node, in feed order.
 */
public class PlaysData extends ArrayList<Plays> {

	private static final long serialVersionUID = 7480562930113725331L;

	public String id;
	public String title;
	public String defaultTab;
	public String unavailable;
	public int totalPeriods;
	public BoxScoreTeam homeTeam;
	public BoxScoreTeam awayTeam;

	public PlaysData(Node xml) {
		this.id = xml.getTextForChild("Id");
		this.title = xml.getTextForChild("Title");
		this.defaultTab = xml.getTextForChild("DefaultTab");
		this.unavailable = xml.getTextForChild("Unavailable");
		// totalPeriods is the node's own count, defaulting to 0. It is not compared with the
		// number of Period nodes read below.
		this.totalPeriods = xml.getIntChildWithName("TotalPeriods", 0);
		this.homeTeam = new BoxScoreTeam(xml.getChildWithName("HomeTeam"));
		this.awayTeam = new BoxScoreTeam(xml.getChildWithName("AwayTeam"));
		for (Node n : xml.getChildWithName("Periods").getChildrenWithName("Period")) {
			add(new Plays(n));
		}
	}
}
