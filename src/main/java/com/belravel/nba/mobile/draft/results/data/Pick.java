/*
 * Builds one draft pick from an XML node. Title and Description come from child text, the other
 * fields come from attributes, and the Rating child is parsed into a Rating. All values are kept
 * as the strings received. Both Pick and its Rating field are Serializable.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Pick implements Serializable 
{
	private static final long serialVersionUID = 2494395604968111507L;
	
	private static final String NODE_DESC = "Description";
	private static final String NODE_ID = "Id";
	private static final String NODE_ROUND = "Round";
	private static final String NODE_OVERALL = "Overall";
	private static final String NODE_RATING = "Rating";
	
	public String id;
	public String round;
	public String overall;
	public String pick_in_round;
	public String college;
	public String position;
	public String imageURL;
	public String title;
	public String description;
	public boolean made;
	public Rating rating;
	public boolean showClock;
	public String tricode;
	
	// unused elements of Pick
	public String link;
	public String notes;
	
	public Pick (Node pick)
	{
		title = pick.getTextForChild("Title");
		description = pick.getTextForChild(NODE_DESC);
		id = pick.getAttributeWithName(NODE_ID);
		round = pick.getAttributeWithName(NODE_ROUND);
		overall = pick.getAttributeWithName(NODE_OVERALL);
		pick_in_round = pick.getAttributeWithName("PickInRound");
		college = pick.getAttributeWithName("College");
		position = pick.getAttributeWithName("Position");
		// ImageURL is read only when that child exists, so imageURL stays null for picks without
		// one.
		if (pick.hasChildWithName("ImageURL")) {
			imageURL = pick.getTextForChild("ImageURL");
		}
		made = pick.getBooleanAttributeWithName("Made");
		// The Rating child is passed on without a presence check, so Rating's constructor gets
		// whatever getChildWithName returns.
		rating = new Rating(pick.getChildWithName(NODE_RATING));
		showClock = pick.getBooleanAttributeWithName("ShowClock");
		tricode = pick.getAttributeWithName("TriCode");
	}
	
}
