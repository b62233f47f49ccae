/*
 * Model of one drive built from a drive XML node. Its attributes are copied as strings, and four
 * of them are also wrapped as NamedValueStat entries for display. The text of the FinalPlay child
 * and the Graphic child node are read as well.
 */
package com.belravel.nba.mobile.gamestats.drive.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.team.NamedValueStat;

import java.io.Serializable;
import java.util.ArrayList;

public class Drive implements Serializable
{
	/**
	 * Fixed serial version, so serialized instances stay readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 6142261549439492523L;
	private static final String ATTR_TEAM = "Team";
	private static final String ATTR_FROM = "From";
	private static final String ATTR_N_PLAYS = "Plays";
	private static final String ATTR_YARDS = "Yards";
	private static final String ATTR_START = "StartTime";
	private static final String ATTR_TO = "To";
	private static final String ATTR_RESULT = "Result";
	private static final String ATTR_DURATION = "Duration";
	private static final String ATTR_FIRSTS = "FirstDowns";
	private static final String ATTR_ID = "Id";

	private static final String NODE_GRAPHIC = "Graphic";
	private static final String NODE_FINAL_PLAY = "FinalPlay";

	/**
	 * Every value is kept as the raw attribute string with no numeric parsing, so the feed's text
	 * is shown exactly as given.
	 */
	public String team;
	public String start_time;
	public String from;
	public String to;
	public String yards;
	public String n_plays;
	public String duration;
	public String result;
	public String firsts;
	public String id;
	public String final_play;
	public Graphic graphic;
	public ArrayList<NamedValueStat> stats;

	public Drive(Node node) 
	{
		this.team = node.getAttributeWithName(ATTR_TEAM);
		this.start_time = node.getAttributeWithName(ATTR_START);
		this.from = node.getAttributeWithName(ATTR_FROM);
		this.to = node.getAttributeWithName(ATTR_TO);
		this.yards = node.getAttributeWithName(ATTR_YARDS);
		this.n_plays = node.getAttributeWithName(ATTR_N_PLAYS);
		this.duration = node.getAttributeWithName(ATTR_DURATION);
		this.result = node.getAttributeWithName(ATTR_RESULT);
		this.firsts = node.getAttributeWithName(ATTR_FIRSTS);
		this.id = node.getAttributeWithName(ATTR_ID);
		
		// The stats list repeats four fields in a fixed order: YARDS, PLAYS, TIME, FIRSTS. Each
		// entry uses the same label as its first and third argument and an empty string as its
		// fourth.
		this.stats = new ArrayList<NamedValueStat>();
		this.stats.add(new NamedValueStat("YARDS", this.yards, "YARDS", ""));
		this.stats.add(new NamedValueStat("PLAYS", this.n_plays, "PLAYS", ""));
		this.stats.add(new NamedValueStat("TIME", this.duration, "TIME", ""));
		this.stats.add(new NamedValueStat("FIRSTS", this.firsts, "FIRSTS", ""));
		
		this.final_play = node.getTextForChild(NODE_FINAL_PLAY);
		// Graphic receives the drive's result string along with its Graphic child node.
		this.graphic = new Graphic(node.getChildWithName(NODE_GRAPHIC), this.result);
	}
}
