/*
 * Each StatsSection child becomes a SortRosterSection whose order number is the count of sections
 * already added, so the first gets 0, the second 1, and so on in document order.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The sortable roster in sections (the StatsSection children of the reply).
 */
public class SortRosterData implements Serializable
{
	private static final long serialVersionUID = -3362468127447006137L;

	public ArrayList<SortRosterSection> sections = new ArrayList<SortRosterSection>();

	public SortRosterData(Node node)
	{
		for (Node section : node.getChildrenWithName("StatsSection"))
			sections.add(new SortRosterSection(section, sections.size()));
	}
}
