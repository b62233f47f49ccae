package com.belravel.nba.mobile.injury;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.FilterData;

import java.util.ArrayList;

/**
 * An injury report: one team (a team's report) or two (a game's, home first), and when it was
 * last updated; the week filter lists the weeks a report can be asked for.
 */
public class InjuryData extends ArrayList<InjuryTeam>
{
	private static final long serialVersionUID = -4217394781069331436L;

	public String updated;
	public FilterData.Filter weekFilter;

	public InjuryData(Node node)
	{
		updated = node.getAttributeWithName("Updated");
		weekFilter = new FilterData.Filter(node.getChildWithName("Filters").getChildWithName("Filter"));
		for (Node t : node.getChildrenWithName("Team"))
			add(new InjuryTeam(t));
	}
}
