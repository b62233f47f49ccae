package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * An injury report: one team (a team's report) or two (a game's, home first), and when it was
 * last updated.
 */
public class InjuryData extends ArrayList<InjuryTeam>
{
	private static final long serialVersionUID = -4217394781069331436L;

	public String updated;

	public InjuryData(Node node)
	{
		updated = node.getAttributeWithName("Updated");
		for (Node t : node.getChildrenWithName("Team"))
			add(new InjuryTeam(t));
	}
}
