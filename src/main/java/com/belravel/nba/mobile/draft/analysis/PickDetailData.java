/*
 * Builds a drafted player's detail page from one node. The Id attribute and the text children fill
 * the plain fields. The Team, Rating and Social children are handed whole to their own
 * constructors. The nested Team keeps only the drafting team's tricode, and every part is
 * Serializable so the page travels as one object.
 */
package com.belravel.nba.mobile.draft.analysis;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.draft.results.data.Rating;
import com.belravel.nba.mobile.statistics.player.data.SocialShareData;

import java.io.Serializable;

/**
 * A drafted player's page: who he is, the analysis of the pick, the team that made it, the fans'
 * rating and what a share sends.
 */
public class PickDetailData implements Serializable
{
	private static final long serialVersionUID = 4470191722634218046L;

	public String id;
	public String title;
	public String name;
	public String description;
	public String analysis;
	public String college;
	public String height;
	public String weight;
	public Team team;
	public Rating rating;
	public SocialShareData social;

	public PickDetailData(Node node)
	{
		id = node.getAttributeWithName("Id");
		title = node.getTextForChild("Title");
		name = node.getTextForChild("Name");
		description = node.getTextForChild("Description");
		analysis = node.getTextForChild("Analysis");
		college = node.getTextForChild("College");
		height = node.getTextForChild("Height");
		weight = node.getTextForChild("Weight");
		// These three children are passed straight to their constructors, so the page node is
		// expected to have Team, Rating and Social children.
		team = new Team(node.getChildWithName("Team"));
		rating = new Rating(node.getChildWithName("Rating"));
		social = new SocialShareData(node.getChildWithName("Social"));
	}

	public static class Team implements Serializable
	{
		private static final long serialVersionUID = 1957285031562017738L;

		public String tricode;

		public Team(Node node)
		{
			// Taken from the TriCode attribute, not from child text.
			tricode = node.getAttributeWithName("TriCode");
		}
	}
}
