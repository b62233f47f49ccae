/*
 * Drive data parsed for one game. Every Quarter child becomes a Quarter in document order, and an
 * optional FeaturedDrive child becomes featuredDrive. The Unavailable child's text is kept for the
 * no-content message.
 */
package com.belravel.nba.mobile.gamestats.drive.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsData;

import java.util.ArrayList;
import java.util.List;

public class DriveStatsData extends GameStatsData
{
	private static final long serialVersionUID = -5357063343254468479L;
	private static final String NODE_QUARTER = "Quarter";

	public List<Quarter> quarters;
	public Drive featuredDrive;
	public String unavailable_text;

	public DriveStatsData(Node node, String gameId) 
	{
		super(gameId);
		this.quarters = new ArrayList<Quarter>();
		for (Node q : node.getChildrenWithName(NODE_QUARTER))
		{
			this.quarters.add(new Quarter(q));
		}
		
		// featuredDrive stays null when the node has no FeaturedDrive child.
		if (node.hasChildWithName("FeaturedDrive"))
		{
			this.featuredDrive = new Drive(node.getChildWithName("FeaturedDrive"));
		}
		this.unavailable_text = node.getTextForChild("Unavailable");
	}
}
