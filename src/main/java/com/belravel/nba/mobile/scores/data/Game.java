/*
 * Builds one game from its XML node: ids, two display lines, state, network, venue and both teams.
 * The ISO-8601 timestamp is turned into a display time and date, and both become empty strings if
 * parsing fails. For a TBA game the time shown is replaced by the TBA text.
 */
package com.belravel.nba.mobile.scores.data;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/*
 * Interface to access the data of an NBA game
 */
public class Game implements Serializable
{
	private static final long serialVersionUID = -1645593220660644186L;
	private static final String NODE_HOME = "HomeTeam";
	private static final String NODE_AWAY = "AwayTeam";
	private static final String ATTR_ID = "Id";
	private static final String NODE_LINE1 = "Line1";
	private static final String NODE_LINE2 = "Line2";
	
	public enum GameState{		
		PREVIEW, CURRENT, FINAL;
		
		/**
		 * Only "P" and "F" are matched exactly; any other code, including an unknown one, counts
		 * as CURRENT.
		 */
		public static GameState fromString(String s){
			if (s.equals("P"))
				return PREVIEW;
			if (s.equals("F"))
				return FINAL;
			return CURRENT;
		}
	}

	public String game_id; 
	public String line1; 
	public String line2;
	public GameState state;
	public String network; 
	public String timestamp; 
	/**
	 * Raw GameState text kept alongside the parsed state field, which comes from the State child
	 * instead.
	 */
	public String gameState; 
	public String venue; 
	public boolean isTBA;
	public String tBAText = ""; 
	public String time_formatted,date_formatted;
	public Team home_team, away_team;
	
	public Game(Node node)
	{
		this.game_id = node.getAttributeWithName(ATTR_ID);
		this.line1 = node.getTextForChild(NODE_LINE1);
		this.line2 = node.getTextForChild(NODE_LINE2);
		this.state = GameState.fromString( node.getTextForChild("State") );
		this.network = node.getTextForChild("Network"); 
		this.timestamp = node.getTextForChild("Timestamp"); 
		this.gameState = node.getTextForChild("GameState");
		this.venue = node.getTextForChild("Venue");
		this.isTBA = node.getBooleanChildWithName("IsTBA");
		if (this.isTBA)
		{
			this.tBAText = node.getTextForChild("TBAText");
			// An empty TBAText falls back to "TBA".
			if( tBAText.equalsIgnoreCase("")){
				tBAText = "TBA";
			}
		}
		try 
		{
			Date d = DateFormatter.parseIso8601(timestamp);
			time_formatted = DateFormatter.formatTime(d, false);
			date_formatted = DateFormatter.formatNumericDate(d);
		} catch (ParseException e) 
		{
			time_formatted = "";
			date_formatted = "";
		}
		// Applied after parsing, so a TBA game shows its TBA text in place of a time even when the
		// timestamp parsed.
		if( this.isTBA)
			time_formatted = tBAText;
		
		home_team = new Team(node.getChildWithName(NODE_HOME));
		away_team = new Team(node.getChildWithName(NODE_AWAY));
	}
}
