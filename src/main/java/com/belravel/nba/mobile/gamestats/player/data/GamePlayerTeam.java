/*
 * Holds a team's player stats as an ordered list of sections, one per StatsSection child in
 * document order. Each section is drawn in the team's primary color, looked up by tri-code.
 */
package com.belravel.nba.mobile.gamestats.player.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.util.LogoFactory;

import java.util.ArrayList;

public class GamePlayerTeam extends ArrayList<GamePlayerSection>  {
	
	private static final long serialVersionUID = 6612065876759955996L;
	
	public static final String ATTR_NAME = "Name";
	public static final String NODE_SEC = "StatsSection";
	public static final String NODE_SECS = "StatsSections";

	public String name;
	public String full_name;
	public String triCode;
	
	public GamePlayerTeam(Node node) {

		this.name = node.getAttributeWithName(ATTR_NAME);
		this.full_name = node.getAttributeWithName("FullName");
		this.triCode = node.getAttributeWithName("TriCode");
		
		for (Node sect : node.getChildrenWithName(NODE_SEC))
		{
			String color = LogoFactory.primaryColorForTriCode(triCode);
			// Normalizes the color to a leading hash, so "1D428A" becomes "#1D428A" while
			// "#1D428A" is kept as is.
			if (!color.startsWith("#")) {
				color = "#" + color;
			}
			
			super.add(new GamePlayerSection(sect, color));
		}
	}
}
