package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One team of the injury report and its injured players.
 */
public class InjuryTeam extends ArrayList<InjuryPlayer>
{
	private static final long serialVersionUID = 6403271592730722911L;

	public String name;

	public InjuryTeam(Node node)
	{
		name = node.getAttributeWithName("Name");
		for (Node p : node.getChildrenWithName("Injury"))
			add(new InjuryPlayer(p));
	}
}
