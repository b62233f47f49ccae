/*
 * A list of teams built from the "Team" children of a node, in document order, with lookup by id.
 */
package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.scores.Team;

import java.util.ArrayList;

public class TeamListData extends ArrayList<Team> {

	private static final long serialVersionUID = 2914920604824241168L;
	
	public TeamListData(Node n) {
		// The starting capacity is set to the number of Team children.
		super(n.countChildrenWithName("Team"));
		
		DLog.v("There are " + n.countChildrenWithName("Team") + " teams");
		
		for (Node team_node : n.getChildrenWithName("Team"))
			super.add(new Team(team_node));
	}
	
	/**
	 * A linear scan that returns the first team whose id matches, or null if none does. The id
	 * must not be null, because equals is called on it.
	 */
	public Team teamForId(String id) {
		for (Team org : this) 
			if (id.equals(org.id)) 
				return org;
		
		return null;
	}
}
