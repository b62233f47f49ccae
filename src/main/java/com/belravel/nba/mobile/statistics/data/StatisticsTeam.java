/*
 * The Id and Name attributes are copied once from the node; the object keeps no link back to the
 * node.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * The team a statistics list belongs to.
 */
public class StatisticsTeam implements Serializable
{
	private static final long serialVersionUID = -1817001512969420718L;

	public String id;
	public String name;

	public StatisticsTeam(Node node)
	{
		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
	}
}
