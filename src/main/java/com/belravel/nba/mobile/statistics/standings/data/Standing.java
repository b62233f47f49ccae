/*
 * Builds one standings row from an XML node. The superclass reads the node first, then the team,
 * clinch marker, conference rank, optional division rank and client-team flag are read from named
 * attributes.
 */
package com.belravel.nba.mobile.statistics.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

public class Standing extends StatsGroups {
	
	private static final long serialVersionUID = 8253238418579753000L;
	
	private static final String ATTR_TEAM = "Team";
	private static final String ATTR_CLINCH = "Clinch";
	private static final String ATTR_CONF_RANK = "ConfRank";
	private static final String ATTR_DIV_RANK = "DivRank";
	private static final String ATTR_DEFAULT = "DefaultTeam";
	
	public String team;
	public String clinch;
	public int conf_rank;
	public int div_rank;
	public boolean is_client_team;
	
	public Standing(Node node) {
		super(node);
		
		team = node.getAttributeWithName(ATTR_TEAM);
		clinch = node.getAttributeWithName(ATTR_CLINCH);
		// The conference rank is required: Integer.parseInt throws NumberFormatException if the
		// attribute text is not an integer.
		conf_rank = Integer.parseInt(node.getAttributeWithName(ATTR_CONF_RANK));
		// When the division rank attribute is absent, div_rank keeps its default of 0.
		if (node.hasAttributeWithName(ATTR_DIV_RANK)) 
			div_rank = Integer.parseInt(node.getAttributeWithName(ATTR_DIV_RANK));
		
		is_client_team = node.getBooleanAttributeWithName(ATTR_DEFAULT);
	}

}
