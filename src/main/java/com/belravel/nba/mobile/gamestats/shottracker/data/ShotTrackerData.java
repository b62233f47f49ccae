/*
 * Builds a game's shot tracker data from a root node: the Id, both teams, an overtime flag, an
 * unavailable text and which side is the client team.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsData;
import com.belravel.nba.mobile.util.config.Config;

public class ShotTrackerData extends GameStatsData {

	public ShotTrackerTeam awayTeam, homeTeam;
	public boolean hasOT;
	public String unavailable;
	public ShotTrackerTeam.Team clientTeam;
	
	private static final long serialVersionUID = -5147347994568866030L;
	
	public ShotTrackerData(Node root, String gameId) {
		super(root.getTextForChild("Id"));

		// In the NBL app the node's HomeTeam is stored as awayTeam tagged AWAY, and AwayTeam as
		// homeTeam tagged HOME. The sides are swapped.
		if (Config.isNBLApp()) {
			awayTeam = new ShotTrackerTeam(root.getChildWithName("HomeTeam"), ShotTrackerTeam.Team.AWAY);
			homeTeam = new ShotTrackerTeam(root.getChildWithName("AwayTeam"), ShotTrackerTeam.Team.HOME);
		}
		else {
			homeTeam = new ShotTrackerTeam(root.getChildWithName("HomeTeam"), ShotTrackerTeam.Team.HOME);
			awayTeam = new ShotTrackerTeam(root.getChildWithName("AwayTeam"), ShotTrackerTeam.Team.AWAY);
		}

		hasOT = root.getBooleanChildWithName("HasOT");
		unavailable = root.getTextForChild("Unavailable");
		// Only the text "H" selects HOME; any other text selects AWAY.
		clientTeam = root.getChildWithName("ClientTeam").text.equals("H") ? ShotTrackerTeam.Team.HOME : ShotTrackerTeam.Team.AWAY;
	}
	
	/**
	 * True once either team has at least one shot, whatever the unavailable text says.
	 */
	public boolean isAvailable() {
		return homeTeam.shots.size() > 0 || awayTeam.shots.size() > 0;
	}
}
