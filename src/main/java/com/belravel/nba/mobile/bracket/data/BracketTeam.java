package com.belravel.nba.mobile.bracket.data;

import com.belravel.common.android.xml.Node;

/**
 * One side of a bracket game: name, seed, score and logo.
 */
public class BracketTeam {
	public String id;
	public String name;
	public String seed;
	public String score;
	public String logo_url;

	/**
	 * Seed and score stay as the attribute text, unparsed; the logo URL comes from a child
	 * element's text rather than from an attribute.
	 */
	public BracketTeam(Node team_node) {
		id = team_node.getAttributeWithName("Id");
		name = team_node.getAttributeWithName("Name");
		seed = team_node.getAttributeWithName("Seed");
		score = team_node.getAttributeWithName("Score");
		logo_url = team_node.getTextForChild("LogoUrl");
	}
}
