/*
 * Holds one player's profile attributes, shots and per-zone shot breakdowns. The node constructor
 * reads the profile and a free throw breakdown and starts an empty shot list. ShotTrackerTeam then
 * appends this player's shots and sets the paint, two and three breakdowns. The three stat strings
 * stay null until setStatsForFilters is called.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class ShotTrackerPlayer implements Serializable {
	
	private static final long serialVersionUID = -541097410331248262L;
	public String name, number, position, id, image_url, last_name;
	public String freeThrowStat, twoStat, threeStat;
	public ShotBreakdown paintBreakdown, twoBreakdown, threeBreakdown, freeThrowBreakdown;
	public float x, y;
	public ArrayList<ShotTrackerShot> shots;
	public String experience, height, weight, college;
	
	public ShotTrackerPlayer(Node n) {
		this.name = n.getAttributeWithName("Name");
		this.last_name = n.getAttributeWithName("LastName");
		this.id = n.getAttributeWithName("Id");
		this.image_url = n.getAttributeWithName("ImageUrl");
		this.number = n.getAttributeWithName("Number");
		this.position = n.getAttributeWithName("Position");
		this.college = n.getAttributeWithName("College");
		this.height = n.getAttributeWithName("Height");
		this.weight = n.getAttributeWithName("Weight");
		this.experience = n.getAttributeWithName("Experience");
		freeThrowBreakdown = new ShotBreakdown(n.getChildWithName("FreeThrowsByQuarter"));
		// The list starts empty because shots are read at team level and routed to players by id
		// afterwards.
		shots = new ArrayList<ShotTrackerShot>();
	}
	
	/**
	 * The name-only constructor leaves the shot list, breakdowns and stats null, so code that
	 * reads them needs a player built from a node.
	 */
	public ShotTrackerPlayer(String name) {
		this.name = name;
	}
	
	public void setStatsForFilters(String freethrows, String twopointers, String threepointers) {
		this.freeThrowStat = freethrows;
		this.twoStat = twopointers;
		this.threeStat = threepointers;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
