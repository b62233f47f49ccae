/*
 * Holds one team's draft analysis, copied once from a node: the id comes from the Id attribute and
 * every other field from the text of the same-named child element.
 */
package com.belravel.nba.mobile.draft.analysis;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A team's draft analysis: its needs, grade and the article about its picks.
 */
public class DraftTeamData implements Serializable
{
	private static final long serialVersionUID = -5838003946262452874L;

	public String id;
	public String title;
	public String description;
	public String text;
	public String needs;
	public String grade;

	public DraftTeamData(Node node)
	{
		// The only value read from an attribute; the rest come from child text.
		id = node.getAttributeWithName("Id");
		title = node.getTextForChild("Title");
		description = node.getTextForChild("Description");
		text = node.getTextForChild("Text");
		needs = node.getTextForChild("Needs");
		grade = node.getTextForChild("Grade");
	}
}
