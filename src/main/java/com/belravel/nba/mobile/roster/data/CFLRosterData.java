/*
 * Adds nothing to StatisticsData, so each StatsSection child becomes a numbered StatisticsSection
 * exactly as in a stats table.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.data.StatisticsData;

/**
 * The roster as a table in sections, read like the statistics tables.
 */
public class CFLRosterData extends StatisticsData
{
	private static final long serialVersionUID = 36755070L;

	public CFLRosterData(Node node)
	{
		super(node);
	}
}
