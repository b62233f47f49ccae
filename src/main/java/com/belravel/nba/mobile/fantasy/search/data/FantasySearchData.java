/*
 * Holds the searchable players in feed order, one per Player child, and filters them by name on
 * demand.
 */
package com.belravel.nba.mobile.fantasy.search.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Every player the fantasy search can find.
 */
public class FantasySearchData extends ArrayList<FantasySearchPlayer>
{
	private static final long serialVersionUID = 5330950154316367049L;

	public FantasySearchData(Node node)
	{
		for (Node p : node.getChildrenWithName("Player"))
			add(new FantasySearchPlayer(p));
	}

	/**
	 * The players whose name holds the (lower-case) query; an empty query gives them all.
	 */
	public ArrayList<FantasySearchPlayer> resultsForQuery(String query)
	{
		ArrayList<FantasySearchPlayer> results = new ArrayList<FantasySearchPlayer>();
		// Only names are lower-cased, with Locale.US, so the query must already be lower-case. For
		// example, "jo" finds a player named "Jones", but "Jo" finds nothing.
		for (FantasySearchPlayer p : this)
			if (p.name.toLowerCase(Locale.US).contains(query))
				results.add(p);
		return results;
	}
}
