/*
 * Holds one game's player statistics parsed from XML: a home team and an away team of stat
 * sections, the team shown first, a message for when stats are unavailable, and stat abbreviation
 * definitions. It is Serializable so BoxPlayersFragment can carry it in its arguments and its
 * saved state.
 */
package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class GamePlayerData implements Serializable {

	private static final long serialVersionUID = 1267304590031858479L;
	
	public static final String NODE_HOME = "HomeTeam";
	public static final String NODE_AWAY = "AwayTeam";
	public static final String NODE_DEF = "DefaultTeam";
	
	public enum Team {
		All, Home, Away;
		public static Team fromString(String s) {
			// Only "A" maps to Away; every other string, empty included, maps to Home, and All is
			// never returned here. A null string throws on equals.
			return s.equals("A") ? Away : Home;
		}
	}
	
	public String gameId;
	public GamePlayerTeam homeTeam;
	public GamePlayerTeam awayTeam;
	public Team defaultTeam;
	public String unavailable_text;
	/**
	 * Initialized here, so it stays an empty list rather than null when the node has no
	 * StatDefinition children or when the single-argument constructor is used.
	 */
	public ArrayList<StatDefinition> statDefinitions = new ArrayList<StatDefinition>();
	
	public GamePlayerData(Node node)
	{
		this.gameId = node.getTextForChild("Id");
		
		this.homeTeam = new GamePlayerTeam(node.getChildWithName(NODE_HOME));
		this.awayTeam = new GamePlayerTeam(node.getChildWithName(NODE_AWAY));
		
		this.defaultTeam = Team.fromString(node.getTextForChild(NODE_DEF));
		this.unavailable_text = node.getTextForChild("Unavailable");
	}
	
	public GamePlayerData(Node inputNode, String gameId) {
		this.gameId = gameId;
		this.homeTeam = new GamePlayerTeam(inputNode.getChildWithName(NODE_HOME));
		this.awayTeam = new GamePlayerTeam(inputNode.getChildWithName(NODE_AWAY));
		
		this.defaultTeam = Team.fromString(inputNode.getTextForChild(NODE_DEF));
		this.unavailable_text = inputNode.getTextForChild("Unavailable");
		
		Node defNode = inputNode.getChildWithName("StatDefinitions");
		if (defNode.hasChildWithName("StatDefinition")) {
			for (Node n : defNode.getChildrenWithName("StatDefinition")) {
				statDefinitions.add(new StatDefinition(n));
			}
		}
	}
}
