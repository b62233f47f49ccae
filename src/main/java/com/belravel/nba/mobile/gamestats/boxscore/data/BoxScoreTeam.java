/*
 * Builds one team's box-score state from an XML team node. The constructor copies string
 * attributes straight into public fields, reads possession as a boolean and timeouts as an int
 * with 0 as the fallback, then gathers each Result child's Value under the node's Last child into
 * lastResults. Instances are Serializable so they can be passed around whole.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Type representing the state and stats of a team when viewing a particular
 * box score.
 */
public class BoxScoreTeam implements Serializable {

	/**
	 * Fixed stream version, so serialized instances stay readable only while the class shape is
	 * compatible with it.
	 */
	private static final long serialVersionUID = 7638727977162841511L;
	
	private static final String ATTR_REC = "Record";

	private static final String ATTR_NAME = "FullName";
	private static final String ATTR_TRI = "TriCode";
	private static final String ATTR_DIVISON = "Division";
	private static final String ATTR_MASCOT = "Name";
	private static final String ATTR_DIV_RANK = "DivRank";
	private static final String ATTR_FOULS = "Fouls";
	private static final String ATTR_TIMEOUTS = "Timeouts";
	
	public String id, full_name, triCode, name, record, score,
	scoreDetail, logoUrl, logoId, fouls, ladderPosition;
	public String divison, divRank;
	public boolean hasPossession;
	public int timeouts;
	public List<String> lastResults;
	public String homeRecord, awayRecord;
	public String rankDescription;

	/**
	 * Constructor that uses an XML node to handle data manipulation.
	 * 
	 * @param teamNode	XML node containing team data for a given game.
	 */
	public BoxScoreTeam(Node teamNode) {
		// Created before parsing, so a Last node with no Result children leaves an empty list
		// rather than null.
		lastResults = new ArrayList<String>();
		
		id = teamNode.getAttributeWithName("Id");
		this.full_name = teamNode.getAttributeWithName(ATTR_NAME);
		this.triCode = teamNode.getAttributeWithName(ATTR_TRI);
		this.name = teamNode.getAttributeWithName(ATTR_MASCOT);

		record = teamNode.getAttributeWithName(ATTR_REC);

		score = teamNode.getAttributeWithName("Score");

		scoreDetail = teamNode.getAttributeWithName("ScoreDetail");

		logoUrl = teamNode.getAttributeWithName("LogoUrl");
		logoId = teamNode.getAttributeWithName("LogoId");

		fouls = teamNode.getAttributeWithName(ATTR_FOULS);
		ladderPosition = teamNode.getAttributeWithName("LadderPosition");

		divison = teamNode.getAttributeWithName(ATTR_DIVISON);
		divRank = teamNode.getAttributeWithName(ATTR_DIV_RANK);

		hasPossession = teamNode.getBooleanAttributeWithName("Poss");

		// Passes 0 as the fallback value to the int attribute read.
		timeouts = teamNode.getIntAttributeWithName(ATTR_TIMEOUTS, 0);
		
		Node lastNode = teamNode.getChildWithName("Last");
		
		// Results are appended in the order the Result children appear under Last.
		for(Node resultNode : lastNode.getChildrenWithName("Result"))
		{
			lastResults.add(resultNode.getAttributeWithName("Value"));
		}
		
		homeRecord = teamNode.getAttributeWithName("HomeRecord");
		awayRecord = teamNode.getAttributeWithName("AwayRecord");
		
		rankDescription = teamNode.getAttributeWithName("RankDescription");
	}
}
