/*
 * Is itself the list of picks, filled in feed order from the Pick children of Picks. While filling
 * it, it gathers the distinct tricodes, positions and colleges that the filters offer. The default
 * round and team are attributes of the root.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The whole draft board: every pick, the round and team the board opens on, and the teams,
 * positions and colleges the filters offer.
 */
public class DraftResultsData extends ArrayList<Pick>
{
	private static final long serialVersionUID = 6170785131325893210L;

	public String defaultRound;
	public String defaultTeam;
	public HashSet<String> teamSet = new HashSet<String>();
	public HashSet<String> posSet = new HashSet<String>();
	public HashSet<String> collegeSet = new HashSet<String>();

	public DraftResultsData(Node node)
	{
		defaultRound = node.getAttributeWithName("DefaultRound");
		defaultTeam = node.getAttributeWithName("DefaultTeam");

		for (Node n : node.getChildWithName("Picks").getChildrenWithName("Pick"))
		{
			Pick pick = new Pick(n);
			add(pick);
			// Empty values are left out, so a pick with no college adds no blank choice. Repeats
			// collapse because these are sets.
			if (pick.tricode.length() > 0)
				teamSet.add(pick.tricode);
			if (pick.position.length() > 0)
				posSet.add(pick.position);
			if (pick.college.length() > 0)
				collegeSet.add(pick.college);
		}
	}
}
