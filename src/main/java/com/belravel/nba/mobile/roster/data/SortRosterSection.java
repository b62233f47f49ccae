/*
 * StatisticsSection does all the parsing; sectionOrder passes through unchanged and is handed to
 * each player, and the subclass only gives roster sections their own type.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsSection;

/**
 * One section of the sortable roster: a heading and its players.
 */
public class SortRosterSection extends StatisticsSection
{
	private static final long serialVersionUID = 8390113209816424557L;

	public SortRosterSection(Node node, int sectionOrder)
	{
		super(node, sectionOrder);
	}
}
