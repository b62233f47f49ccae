/*
 * Holds a team's display data copied from the same six node attributes an Opponent reads, plus a
 * selected flag callers toggle later; each construction writes the team name to the verbose log.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Team implements Serializable {
	
	private static final long serialVersionUID = -7401814670851585833L;

	public String full_name;
	public String name;
	public String tricode;
	public String id;
	public String record;
	public String logo_url;

	/**
	 * Not read from the node, so every team starts unselected.
	 */
	private boolean selected;

	public Team(Node node) {
		this.full_name = node.getAttributeWithName("FullName");
		this.name = node.getAttributeWithName("Name");
		this.tricode = node.getAttributeWithName("TriCode");
		this.id = node.getAttributeWithName("Id");
		this.record = node.getAttributeWithName("Record");
		this.logo_url = node.getAttributeWithName("LogoUrl");
		
		DLog.v("ADDING TEAM: " + name);
	
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
