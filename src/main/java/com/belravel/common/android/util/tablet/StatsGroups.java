/*
 * Holds an ordered list of StatsGroup entries read from the "StatsGroup" children of a Node, each
 * built with the same background color. The ad constructor instead holds just one inline ad and no
 * groups, and isInlineAd tells the two kinds apart.
 */
package com.belravel.common.android.util.tablet;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;

public class StatsGroups extends ArrayList<StatsGroup> implements Serializable {

	private static final long serialVersionUID = 4395340283069028546L;

	public String color;
	
	public String heading;
	public AdsData.Ad ad;
	private int group;
	
	public StatsGroups(Node source)
	{
		this(source, "#FFFFFF");
	}
	
	public StatsGroups(Node source, String bg_color) {
		this.color = bg_color;
		
		if(source == null)
			return;
		
		heading = source.getAttributeWithName("Heading");

		ArrayList<Node> groups = source.getChildrenWithName("StatsGroup");

		for (Node group_node : groups) {
			StatsGroup group = new StatsGroup(group_node, bg_color);
			super.add(group);
		}
		
		ad = null;
		
	}

	public StatsGroup getCurrentGroup()
	{
		// The index set by setCurrentGroup defaults to 0 and must be below size(), or get throws.
		return super.get(group);
	}
	
	public void setCurrentGroup(int group)
	{
		this.group = group;
	}

    public int getPrimaryColumn() {
    	// -1 means there are no groups, as for an inline-ad list.
    	if(size() > 0)
    		return get(0).primary;
    	else
    		return -1;
    }
	
    public StatsGroups(AdsData.Ad inline_ad) {
		this.ad = inline_ad;
	}

	public boolean isInlineAd()
    {
    	return (ad != null);
    }
}
