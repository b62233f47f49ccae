/*
 * Each StatsSection child becomes a StatisticsSection numbered by how many came before it, giving
 * 0, 1, 2 in document order; the roster tables reuse this parsing by subclassing.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A stats or roster table in sections (the StatsSection children of the reply).
 */
public class StatisticsData implements Serializable
{
	private static final long serialVersionUID = 2467300181934213350L;

	public ArrayList<StatisticsSection> sections = new ArrayList<StatisticsSection>();

	public StatisticsData(Node node)
	{
		for (Node section : node.getChildrenWithName("StatsSection"))
			sections.add(new StatisticsSection(section, sections.size()));
	}
}
