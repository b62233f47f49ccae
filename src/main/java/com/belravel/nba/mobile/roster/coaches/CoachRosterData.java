/*
 * Each Coach child becomes one Coach appended in document order, so list index i matches the i-th
 * Coach node.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The team's coaching staff, in the order of the Coach nodes.
 */
public class CoachRosterData extends ArrayList<Coach>
{
	private static final long serialVersionUID = 4112069402858730871L;

	public CoachRosterData(Node node)
	{
		for (Node coach : node.getChildrenWithName("Coach"))
			add(new Coach(coach));
	}
}
