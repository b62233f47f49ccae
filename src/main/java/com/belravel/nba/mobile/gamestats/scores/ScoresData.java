/*
 * This is itself the day list: its capacity is set from the count of Day children, then it is
 * filled in document order.
 */
package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Scores, modeled as a list of days in feed order (Day nodes).
 */
public class ScoresData extends ArrayList<ScoresDay> implements Serializable
{
	private static final long serialVersionUID = -8196626377093520418L;
	private static final String NODE_DAY = "Day";

	public ScoresData(Node node)
	{
		// Presizing to the Day count means the adds below never need to regrow the list. A node
		// with no Day children gives an empty list.
		super(node.countChildrenWithName(NODE_DAY));

		for (Node dayNode : node.getChildrenWithName(NODE_DAY))
		{
			super.add(new ScoresDay(dayNode));
		}
	}
}
