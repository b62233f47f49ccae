/*
 * Maps player id to player and holds one team's totals. The constructor reads team attributes and
 * a free throw breakdown, then all players. It then reads every shot, tags it with this team's
 * side and adds it to the team list and to its owning player. Last come the team's paint, two and
 * three breakdowns and the same three for each player. Players must be in the map before the shot
 * loop, or no shot would reach a player.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShotTrackerTeam extends HashMap<String, ShotTrackerPlayer> implements Serializable {

	private static final long serialVersionUID = 5619294437359546990L;
	private static final String ATTR_TRI = "TriCode",
			ATTR_NAME = "Name";
	
	public String triCode, name, twoPoints, threePoints, freeThrows;
	public String freeThrowStat, twoStat, threeStat;
	public float threePointPercentage, twoPointPercentage, freeThrowsPercentage;
	public ShotBreakdown freeThrowBreakdown, paintBreakdown, twoBreakdown, threeBreakdown;
	public Team team;
	public ArrayList<ShotTrackerShot> shots;
	
	public enum Team {
		HOME, AWAY;
		
		/**
		 * Only "A" maps to AWAY; anything else, including "H", maps to HOME. A null string throws
		 * NullPointerException.
		 */
		public static Team fromString(String str) {
			if (str.equals("A")) return AWAY;
			return HOME;
		}
	}
		
	public ShotTrackerTeam(com.belravel.common.android.xml.Node n, Team team) {
		// The map's initial capacity is the number of Player children.
		super(n.getChildWithName("Players").countChildrenWithName("Player"));
		this.team = team;
		this.triCode = n.getAttributeWithName(ATTR_TRI);
		this.name = n.getAttributeWithName(ATTR_NAME);
		this.twoPoints = n.getAttributeWithName("TwoPoint");
		this.threePoints = n.getAttributeWithName("ThreePoint");
		this.freeThrows = n.getAttributeWithName("FreeThrows");
		this.threePointPercentage = n.getFloatAttributeWithName("ThreePointPercentage", 0f);
		this.twoPointPercentage = n.getFloatAttributeWithName("TwoPointPercentage", 0f);
		this.freeThrowsPercentage = n.getFloatAttributeWithName("FreeThrowsPercentage", 0f);
		freeThrowBreakdown = new ShotBreakdown(n.getChildWithName("FreeThrowsByQuarter"));
		for (com.belravel.common.android.xml.Node playerNode : n.getChildWithName("Players").getChildrenWithName("Player")) {
			ShotTrackerPlayer stp = new ShotTrackerPlayer(playerNode);
			// Players are keyed by their Id attribute. A repeated id replaces the earlier player,
			// and only the last one with that id receives shots.
			super.put(stp.id, stp);
		}
		com.belravel.common.android.xml.Node shotsNode = n.getChildWithName("Shots");
		shots = new ArrayList<ShotTrackerShot>();
		for (com.belravel.common.android.xml.Node shotNode : shotsNode.getChildrenWithName("Shot")) {
			ShotTrackerShot shot = new ShotTrackerShot(shotNode);
			shot.team = team;
			shots.add(shot);
			// A shot whose player_id matches no player stays only in the team list and counts only
			// in the team breakdowns.
			ShotTrackerPlayer player = super.get(shot.player_id);
			if (player != null) player.shots.add(shot);
		}
		paintBreakdown = new ShotBreakdown(shots, ShotTrackerShot.Zone.PAINT);
		twoBreakdown = new ShotBreakdown(shots, ShotTrackerShot.Zone.TWO);
		threeBreakdown = new ShotBreakdown(shots, ShotTrackerShot.Zone.THREE);
		// Runs after the shot loop, when every player's list is complete, so the per-player counts
		// include all their shots.
		breakdownPlayerShots();
	}
	
	private void breakdownPlayerShots() {
		for (String id : super.keySet()) {
			ShotTrackerPlayer player = super.get(id);
			player.paintBreakdown = new ShotBreakdown(player.shots, ShotTrackerShot.Zone.PAINT);
			player.twoBreakdown = new ShotBreakdown(player.shots, ShotTrackerShot.Zone.TWO);
			player.threeBreakdown = new ShotBreakdown(player.shots, ShotTrackerShot.Zone.THREE);
		}
	}
	
	/**
	 * These strings are what ShotTrackerTable shows in the team columns, and they stay null until
	 * this is called.
	 */
	public void setStatsForFilters(String freethrows, String twopointers, String threepointers) {
		this.freeThrowStat = freethrows;
		this.twoStat = twopointers;
		this.threeStat = threepointers;
	}

}
