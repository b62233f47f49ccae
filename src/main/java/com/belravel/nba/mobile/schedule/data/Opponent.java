/*
 * Holds one opponent's display data, copied in the constructor from six attributes of an XML node,
 * and is serializable so it can travel with a serialized game.
 */
package com.belravel.nba.mobile.schedule.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

public class Opponent implements Serializable{
	
	private static final long serialVersionUID = -7401814670851585833L;
	
	public String full_name;
	public String name;
	public String tricode;
	public String id;
	public String record;
	public String logo_url;

	public Opponent(Node node) {
		
		this.full_name = node.getAttributeWithName("FullName");
		this.name = node.getAttributeWithName("Name");
		this.tricode = node.getAttributeWithName("TriCode");
		this.id = node.getAttributeWithName("Id");
		this.record = node.getAttributeWithName("Record");
		this.logo_url = node.getAttributeWithName("LogoUrl");
	}

}
