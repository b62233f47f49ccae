/*
 * Keeps a searchable player's id, name and description, all taken from attributes of a Player
 * node. FantasySearchData matches queries against name.
 */
package com.belravel.nba.mobile.fantasy.search.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A player that can be added to the fantasy tracker.
 */
public class FantasySearchPlayer implements Serializable
{
	private static final long serialVersionUID = -7446329263301436470L;

	public String id;
	public String name;
	public String description;

	public FantasySearchPlayer(Node node)
	{
		id = node.getAttributeWithName("Id");
		name = node.getAttributeWithName("Name");
		description = node.getAttributeWithName("Description");
	}
}
